/*
 * Opens document screens and checks what their fragments show, for an order, a payment and a photo
 * report. Every test first signs in and chooses an agent. The order is opened by clicking its row
 * on the agent screen. The payment and report are first fetched through EcommApplication and
 * pumped, then opened directly with a DOCUMENT_ID and a DOCUMENT_TYPE code in the intent.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;

/** The document screen for an order, a payment and a report with its photos. */
public class DocumentsTest extends AppTest {

    /**
     * Runs before each test, so every screen starts signed in with an agent chosen.
     */
    @Before
    public void chooseTheAgent() {
        signIn();
        chooseAgent();
    }

    @Test
    public void anOrderRowOpensItsHeaderAndGoods() {
        AgentActivity agent = openAgent();
        ListView orders = fragment(agent, AgentOrdersFragment.class).getListView();
        // Row 1 of the orders list is dated today at 10:15. Clicking it must put the document
        // screen in front.
        assertEquals(TODAY + " 10:15", text(row(orders, 1), R.id.textViewOrderDate));
        clickRow(orders, 1);

        DocumentInfoActivity document = (DocumentInfoActivity) phone.front();
        View header = fragment(document, OrderInfoFragment.class).getView();
        assertEquals("Заказ", text(header, R.id.textViewType));
        assertEquals("501", text(header, R.id.text_document_id));
        assertEquals("Ромашка", text(header, R.id.text_outlet_name));
        assertEquals("950.00", text(header, R.id.text_document_sum));
        // The order's status must be the not_uploaded text, while the payment below shows
        // uploaded.
        assertEquals(document.getString(R.string.not_uploaded), text(header, R.id.text_document_status));
        // The goods list has two rows; the first is Молоко with sum 500.00.
        ListView goods = fragment(document, OrderGoodsFragment.class).getListView();
        assertEquals(2, goods.getCount());
        assertEquals("Молоко", text(row(goods, 0), R.id.bag_goods_name));
        assertEquals("500.00", text(row(goods, 0), R.id.bag_goods_sum));
    }

    @Test
    public void aPaymentShowsItsHeader() {
        // The payment must be fetched and stored before the screen can find id 601. Type code 2
        // must bring up the payment fragment.
        EcommApplication.getInstance().askForPayments("101", TODAY, TODAY);
        phone.pump();
        DocumentInfoActivity document = open(DocumentInfoActivity.class, new Intent().putExtra("DOCUMENT_ID", "601").putExtra("DOCUMENT_TYPE", "2"));
        View header = fragment(document, PaymentInfoFragment.class).getView();
        assertEquals("ПКО", text(header, R.id.textViewType));
        assertEquals("700.00", text(header, R.id.text_document_sum));
        assertEquals("Наличные", text(header, R.id.text_document_comment));
        assertEquals(document.getString(R.string.uploaded), text(header, R.id.text_document_status));
    }

    @Test
    public void aReportShowsItsHeaderAndAPhotoOpensFullScreenAtThatPhoto() {
        EcommApplication.getInstance().askForReports("101", TODAY, TODAY);
        phone.pump();
        // The same for the report: fetch first, then open id 701 with type code 6 to get the
        // report fragments.
        DocumentInfoActivity document = open(DocumentInfoActivity.class, new Intent().putExtra("DOCUMENT_ID", "701").putExtra("DOCUMENT_TYPE", "6"));
        View header = fragment(document, ReportInfoFragment.class).getView();
        assertEquals("Фотоотчёт", text(header, R.id.textViewType));
        assertEquals("Полка", text(header, R.id.text_document_comment));

        GridView photos = fragment(document, ReportPhotoFragment.class).getView().findViewById(R.id.gridview);
        assertEquals(3, photos.getCount());
        // Clicking the second photo (position 1) must open the pager with all three URLs, built
        // from the server address, starting at index 1.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        phone.pump();

        ImagePagerActivity pager = (ImagePagerActivity) phone.front();
        String base = server.address();
        assertArrayEquals(new String[]{base + "/img/1.png", base + "/img/2.png", base + "/img/3.png"},
                pager.getIntent().getStringArrayExtra("IMAGES"));
        // The ViewPager is the first child of the pager activity's content view.
        ViewPager images = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, images.getAdapter().getCount());
        assertEquals(1, images.getCurrentItem());
    }
}

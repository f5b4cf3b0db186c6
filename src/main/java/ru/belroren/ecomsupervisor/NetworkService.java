/*
 * Fetches one kind of supervisor data from the server for each queued intent, with the kind chosen
 * by the "table" extra. It then either stores the parsed JSON through the content resolver or
 * passes summary values on in a broadcast. onHandleIntent builds the request URL from the server
 * address and that path and hands the request extras to JSONParser. It then dispatches on the path
 * to a branch that maps server field names to local column names. Many branches delete the
 * matching local rows before bulk-inserting the new ones, and several then report the received
 * count through sendUpdateNotifyBroadCast. Server-reported failures (a non-null "result" object)
 * and local exceptions go out as a package-scoped ERROR_CODE broadcast carrying an "error" string.
 */
package ru.belroren.ecomsupervisor;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state beyond what IntentService provides, so every request depends only on its
 * intent extras and the static fields read from EcommApplication.
 */
public class NetworkService extends IntentService {
	private final static String TAG = "NetworkService";


	/**
	 * The name is passed to IntentService, which uses it to label the worker thread that runs
	 * onHandleIntent.
	 */
	public NetworkService(String name) {
		super(name);
	}

	/**
	 * A public no-argument constructor is what the platform calls when it creates a service
	 * declared in the manifest, and it reuses TAG as the worker thread name.
	 */
	public NetworkService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "service starting...");
		Intent resultIntent = null;
		Intent errorIntent = null;
		// These lines run before the try block, so a null extras bundle throws here and is never
		// turned into an error broadcast. A missing "table" key only fails later, at the first
		// equals call inside the try, where the generic catch reports it as the internet error.
		Bundle extras = intent.getExtras();
		String table_name = extras.getString("table");
		// Both intents are limited to this app's package with setPackage, so only receivers inside
		// the app get these broadcasts. The result intent is replaced further down in the summary
		// branches that use their own actions.
		resultIntent = new Intent("ru.belroren.ecomsupervisor.REGISTRATION_STATUS");
		resultIntent.setPackage(getPackageName());
		errorIntent = new Intent("ru.belroren.ecomsupervisor.ERROR_CODE");
		errorIntent.setPackage(getPackageName());
		// One bundle serves the whole request: branches add either result keys or an "error" key
		// before attaching it to whichever intent they send.
		Bundle bundle = new Bundle();
		ContentValues cv;
		JSONParser jsonParser = new JSONParser();
		JSONObject json = null;
		// The table path becomes the last segment of the URL, so "device/agents" yields
		// SERVER_ADDRESS + "/device/agents/". The whole extras bundle, including the "table" key
		// itself, goes to the parser together with the URL.
		String url = EcommApplication.SERVER_ADDRESS + "/" + table_name + "/";
		json = jsonParser.getJSONFromUrl(url, extras);

		// Every branch follows the same server convention: isNull("result") is true when the key
		// is absent or JSON null, which means success. Otherwise "result" is an object whose
		// "error" string is forwarded. A table path that matches no branch falls through and
		// nothing is broadcast.
		try {
			if (table_name.equals("device/agents")) {
				// If json is null, this isNull call throws a NullPointerException, which the last
				// catch reports with the internet error text.
				if (json.isNull("result")) {
					// A successful response without a "list" key returns at once: nothing is
					// stored, deleted or broadcast, so listeners get neither an update nor an
					// error.
					if (!json.isNull("list")) {
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject staffItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						// All agent rows are removed before parsing starts. A JSONException
						// partway through the loop therefore leaves the agents table empty rather
						// than holding the previous data.
						getContentResolver().delete(Agents.CONTENT_URI, null, null);
						for (int i = 0; i < staff.length(); i++) {
							staffItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							// The row is added to the list before it is filled, and the same
							// ContentValues object is then filled by reference. Every array entry
							// produces a row, even one whose optional fields are all null.
							mContentValuesArray.add(mNewValues);
							if (!staffItem.isNull("id"))
								mNewValues.put("agent_id", staffItem.getString("id"));

							if (!staffItem.isNull("name"))
								mNewValues.put("agent_name", staffItem.getString("name"));

							if (!staffItem.isNull("phone"))
								mNewValues.put("phone", staffItem.getString("phone"));

							if (!staffItem.isNull("email"))
								mNewValues.put("email", staffItem.getString("email"));

							if (!staffItem.isNull("create_date_time")) {
								String tmp = staffItem.getString("create_date_time");
								// Drops everything from the first dot onward, which removes
								// fractional seconds: "10:15:30.250" becomes "10:15:30". A value
								// with no dot is kept whole.
								tmp = tmp.split("\\.")[0];
								mNewValues.put("create_time", tmp);
							}
							if (!staffItem.isNull("description"))
								mNewValues.put("description", staffItem.getString("description"));

							if (!staffItem.isNull("supervisor_id")) {

								mNewValues.put("supervisor_id", staffItem.getString("supervisor_id"));
							}

							if (!staffItem.isNull("virtual")) {
								String vi = staffItem.getString("virtual");
								// Only the empty string counts as not virtual. Any other text,
								// including "0" or "false", stores 1.
								mNewValues.put("is_virtual", vi.equals("") ? 0 : 1);
							}
							// These defaults guarantee that every agent row gets all five
							// license-related columns, set to empty strings when the agent has no
							// "license" array.
							String mLicenseId = "";
							String mLicenses = "";
							String mUserId ="";
							String mLogin = "";
							String mPassword = "";
							if (!staffItem.isNull("license")) {
								JSONArray license = staffItem.getJSONArray("license");
								JSONObject licenseDetail;
								ArrayList<ContentValues> valuesArray;
								valuesArray = new ArrayList<>();
								String separator = "";
								for (int i1 = 0; i1 < license.length(); i1++) {
									licenseDetail = license.getJSONObject(i1);
									valuesArray.add(new ContentValues());
									// With several license entries, each non-null user_id, login
									// and password overwrites the previous one, so the row keeps
									// the last value the array supplies.
									if (!licenseDetail.isNull("user_id"))
										mUserId = licenseDetail.getString("user_id");

									if (!licenseDetail.isNull("login"))
										mLogin = licenseDetail.getString("login");

									if (!licenseDetail.isNull("password"))
										mPassword = licenseDetail.getString("password");

									// The separator starts empty and becomes "," only after an
									// entry that has a type id. Entries without one add nothing,
									// not even a stray comma.
									if (!licenseDetail.isNull("license_type_id")) {
										int licenseTypes = licenseDetail.getInt("license_type_id");
										switch (licenseTypes) {

											case 1:
												mLicenses += separator + " Суперпользователь";
												break;
											case 2:
												mLicenses += separator + " Агент";
												break;
											case 4:
												mLicenses += separator + " Экспедитор";
												break;
											case 5:
												mLicenses += separator + " Супервайзер";
												break;
											case 6:
												mLicenses += separator + " Администратор";
												break;
											case 7:
												mLicenses += separator + " Оператор";
												break;
											case 8:
												mLicenses += separator + " Логист";
												break;
											case 9:
												mLicenses += separator + " 10Гб диск для фото";
												break;
											case 10:
												mLicenses += separator + " 500Мб диск для FTP";
												break;
											case 11:
												mLicenses += separator + " Лицензия клиента";
												break;
											case 13:
												mLicenses += separator + " website";
												break;
										}
										mLicenseId += separator + licenseTypes;
										separator = ",";
									}
								}
							}
							// These five columns are written after the license loop for every
							// agent, whether or not a "license" array was present.
							mNewValues.put("licenses", mLicenses);
							mNewValues.put("login", mLogin);
							mNewValues.put("password", mPassword);
							mNewValues.put("licenses_types_id", mLicenseId);
							mNewValues.put("user_id", mUserId);



						}

						// The table is cleared again right before the insert. After this point the
						// stored agents are exactly the rows built from this response.
						getContentResolver().delete(Agents.CONTENT_URI, null, null);
						if (staff.length() > 0) {
							// The array is sized from the JSON length, which equals the list size
							// because each loop pass adds exactly one row.
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							// Inserts go through a URI built from the provider authority plus
							// "/table/" and the table name, not through Agents.CONTENT_URI, which
							// is used only for the deletes.
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + Agents.TABLE_NAME);
							this.getContentResolver().bulkInsert(baseUri, values);
						}
						// Listeners get the number of array entries, including 0 for an empty
						// list, after which the local table is empty.
						sendUpdateNotifyBroadCast(staff.length());
					} else return;
				} else {
					// If the "result" object has no "error" string, getString throws a
					// JSONException, and the caller gets the parsing error message instead.
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/statistic")) {
				JSONArray staff;
				// "#0.00" keeps at least one integer digit and exactly two decimals with no
				// grouping, so 1234.5 becomes "1234.50". DecimalFormat takes its decimal separator
				// from the default locale.
				DecimalFormat toTwo = new DecimalFormat("#0.00");
				if (json.isNull("result")) {
					JSONObject staffItem;
					// Defaults to "0" when "by_days" is missing. Only the exact string "1"
					// switches on the short-name mode below, and the value is also copied into
					// each row's "collapsed" column.
					String collapsed = "0";
					ContentValues mNewValues;
					ArrayList<ContentValues> mContentValuesArray;
					if (!json.isNull("by_days"))
						collapsed = json.getString("by_days");

					// Unlike the list branches, "staff" is required here: a missing key throws a
					// JSONException and produces the parsing error broadcast.
					staff = json.getJSONArray("staff");
					mContentValuesArray = new ArrayList<ContentValues>();
					for (int i = 0; i < staff.length(); i++) {
						staffItem = staff.getJSONObject(i);
						mNewValues = new ContentValues();
						// Every column below, including "collapsed", is filled only inside the
						// name check. An entry without a "name" is still inserted, but as an empty
						// row.
						mContentValuesArray.add(mNewValues);
						if (!staffItem.isNull("name")) {
							String agentName = staffItem.getString("name");
							String shortName = agentName;
							if (collapsed.equals("1")) {
								// In collapsed mode only the text before the first space is kept,
								// so "Alpha Beta" is stored as "Alpha". A name with no space is
								// stored unchanged.
								shortName = agentName.split(" ")[0];
								mNewValues.put("agent_name", shortName);
							} else
								mNewValues.put("agent_name", agentName);
							if (!staffItem.isNull("route_count"))
								mNewValues.put("route_plan_count", staffItem.getString("route_count"));

							if (!staffItem.isNull("route_visited_count"))
								mNewValues.put("route_done_count", staffItem.getString("route_visited_count"));

							if (!staffItem.isNull("visited_count"))
								mNewValues.put("visit_count", staffItem.getString("visited_count"));

							if (!staffItem.isNull("document_count"))
								mNewValues.put("document_count", staffItem.getString("document_count"));

							if (!staffItem.isNull("orders_count"))
								mNewValues.put("order_count", staffItem.getString("orders_count"));

							if (!staffItem.isNull("orders_total_sum")) {
								// getDouble also accepts numeric strings, so both 1234.5 and
								// "1234.5" are stored as "1234.50". A non-numeric string throws a
								// JSONException, which aborts the whole branch with the parsing
								// error.
								Double mSum = staffItem.getDouble("orders_total_sum");
								mNewValues.put("order_sum", toTwo.format(mSum));
							}

							if (!staffItem.isNull("payment_count"))
								mNewValues.put("payment_count", staffItem.getString("payment_count"));

							if (!staffItem.isNull("payment_sum")) {
								Double mSum = staffItem.getDouble("payment_sum");
								mNewValues.put("payment_sum", toTwo.format(mSum));
							}

							if (!staffItem.isNull("return_count"))
								mNewValues.put("return_count", staffItem.getString("return_count"));

							if (!staffItem.isNull("return_sum")) {
								Double mReturnSum = staffItem.getDouble("return_sum");
								mNewValues.put("return_sum", toTwo.format(mReturnSum));
							}

							if (!staffItem.isNull("inventory_count"))
								mNewValues.put("inventory_count", staffItem.getString("inventory_count"));

							if (!staffItem.isNull("inventory_sum")) {
								Double mInvSum = staffItem.getDouble("inventory_sum");
								mNewValues.put("inventory_sum", toTwo.format(mInvSum));
							}
							if (!staffItem.isNull("report_count"))
								mNewValues.put("report_count", staffItem.getString("report_count"));

							if (!staffItem.isNull("interview_count"))
								mNewValues.put("interview_count", staffItem.getString("interview_count"));

							if (!staffItem.isNull("id"))
								mNewValues.put("agent_id", staffItem.getString("id"));

							if (!staffItem.isNull("staff_id"))
								mNewValues.put("staff_id", staffItem.getString("staff_id"));

							mNewValues.put("collapsed", collapsed);

						}
					}
					// This branch deletes nothing before inserting, and an empty "staff" array
					// skips the insert but still sends an update count of 0.
					if (staff.length() > 0) {
						ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
						Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + AgentsStatistic.TABLE_NAME);
						this.getContentResolver().bulkInsert(baseUri, values);
					}
					sendUpdateNotifyBroadCast(staff.length());
					bundle.putString("result","ok");

				} else {
					bundle.putString("result", json.getJSONObject("result").getString("error"));
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/self")) {
				// Unlike the other branches, an error here is not sent on ERROR_CODE. The error
				// text is put under "result" and goes out with the same REGISTRATION_STATUS
				// broadcast that success uses, so a receiver must compare "result" with "ok".
				if (!json.isNull("result")) {
					bundle.putString("result", json.getJSONObject("result").getString("error"));
				} else {
					// Every field in this block is mandatory: any missing key throws a
					// JSONException and skips both the database write and the status broadcast.
					int superuser = json.getInt("superuser");
					JSONObject self = json.getJSONObject("customer");
					int status = self.getInt("status");
					// Everything from the first dot is cut off, which truncates rather than
					// rounds: "150.75" becomes "150" and "-3.9" becomes "-3".
					String balance = self.getString("balance").split("\\.")[0];
					String bonus = self.getString("bonus").split("\\.")[0];
					String block_date = self.getString("block_time");
					String customer_id = self.getString("customers_id");
					JSONObject staff = json.getJSONObject("staff");
					String login_name = staff.getString("name");
					cv = new ContentValues();
					cv.put("is_superuser", superuser);
					cv.put("status", status);
					cv.put("balance", balance);
					cv.put("bonus", bonus);
					cv.put("block_date_time", block_date);
					cv.put("customer_id", customer_id);
					cv.put("name", login_name);
					// The stored login comes from the application-wide static field, not from the
					// response.
					cv.put("login", EcommApplication.LOGIN);

					// Deleting before inserting keeps the self table at one row, the profile from
					// the latest successful response.
					getContentResolver().delete(Self.CONTENT_URI, null, null);
					getContentResolver().insert(Self.CONTENT_URI, cv);
					bundle.putString("result", "ok");
				}
				resultIntent.putExtras(bundle);
				sendBroadcast(resultIntent);
			} else if (table_name.equals("device/stats/total")) {
				if (json.isNull("result")) {
					if (!json.isNull("list")) {
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject summaryItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						for (int i = 0; i < staff.length(); i++) {
							summaryItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							mContentValuesArray.add(mNewValues);
							if (!summaryItem.isNull("payments"))
								mNewValues.put("payment_count", summaryItem.getString("payments"));

							if (!summaryItem.isNull("orders"))
								mNewValues.put("order_count", summaryItem.getString("orders"));

							if (!summaryItem.isNull("interviews"))
								mNewValues.put("interview_count", summaryItem.getString("interviews"));

							if (!summaryItem.isNull("reports"))
								mNewValues.put("report_count", summaryItem.getString("reports"));

							if (!summaryItem.isNull("returns"))
								mNewValues.put("return_count", summaryItem.getString("returns"));

							if (!summaryItem.isNull("inventories"))
								mNewValues.put("inventory_count", summaryItem.getString("inventories"));

							// If both keys are present, creator_staff_id is written second and
							// wins, so staff_id is used only when the creator id is absent.
							if (!summaryItem.isNull("staff_id"))
								mNewValues.put("agent_id", summaryItem.getString("staff_id"));

							if (!summaryItem.isNull("creator_staff_id"))
								mNewValues.put("agent_id", summaryItem.getString("creator_staff_id"));

							if (!summaryItem.isNull("creator_staff_name"))
								mNewValues.put("agent_name", summaryItem.getString("creator_staff_name"));

							if (!summaryItem.isNull("outlet_name"))
								mNewValues.put("outlet_name", summaryItem.getString("outlet_name"));

							// The flag columns get "+" for any non-empty value. A missing, null or
							// empty value leaves the column unset.
							if (!summaryItem.isNull("route") && !summaryItem.getString("route").equals(""))
								mNewValues.put("route", "+");

							if (!summaryItem.isNull("visited") && !summaryItem.getString("visited").equals(""))
								mNewValues.put("visited", "+");

							if (!summaryItem.isNull("create_date_time")) {
								// Only the part before the first space is kept, which drops any
								// time portion that follows.
								String[] date = summaryItem.getString("create_date_time").split(" ");
								mNewValues.put("visit_date", date[0]);
							}

							if (!summaryItem.isNull("payments_time"))
								mNewValues.put("payment_time", summaryItem.getString("payments_time"));

							if (!summaryItem.isNull("orders_time"))
								mNewValues.put("order_time", summaryItem.getString("orders_time"));

							if (!summaryItem.isNull("interviews_time"))
								mNewValues.put("interview_time", summaryItem.getString("interviews_time"));

							if (!summaryItem.isNull("reports_time"))
								mNewValues.put("report_time", summaryItem.getString("reports_time"));

							if (!summaryItem.isNull("returns_time"))
								mNewValues.put("return_time", summaryItem.getString("returns_time"));

							if (!summaryItem.isNull("inventories_time"))
								mNewValues.put("inventory_time", summaryItem.getString("inventories_time"));
						}
						// When an agent is selected, only that agent's summary rows are replaced
						// and rows for other agents stay. With no selection, the whole table is
						// cleared.
						if (EcommApplication.mAgentId == null)
							getContentResolver().delete(AgentSummary.CONTENT_URI, null, null);
						else {
							String[] selectionArgs = {EcommApplication.mAgentId};
							getContentResolver().delete(AgentSummary.CONTENT_URI, "agent_id=?", selectionArgs);
						}
						if (staff.length() > 0) {
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + AgentSummary.TABLE_NAME);
							// bulkInsert returns the number of rows inserted, and the code only
							// logs it; listeners still get the JSON array length.
							Log.i(TAG, "" + this.getContentResolver().bulkInsert(baseUri, values));
						}
						sendUpdateNotifyBroadCast(staff.length());
					} else return;
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/goods_summary")) {
				if (!json.isNull("result")) {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				} else {
					DecimalFormat countFormat;
					ContentValues mNewValues;
					JSONArray staff = json.getJSONArray("staff");
					// Only the first element of "staff" is read. An empty array makes
					// getJSONObject throw a JSONException, which is reported as a parsing error.
					JSONObject total = staff.getJSONObject(0);
					// A missing or null "goods" array ends the request silently, with no broadcast
					// of any kind.
					if (total.isNull("goods")) {
						return;
					}
					JSONArray goods = total.getJSONArray("goods");
					String mReturnCount;
					String mGoodsCount;
					String mGoodsName;
					// "#.###" prints up to three decimals and drops trailing zeros: 2.5 gives
					// "2.5", 3.0 gives "3", 1.23456 gives "1.235". The replace calls below turn a
					// locale comma separator into a dot.
					countFormat = new DecimalFormat("#.###");
					for (int i = 0; i < goods.length(); i++) {
						JSONObject good = goods.getJSONObject(i);
						mNewValues = new ContentValues();
						// Goods with no name are skipped entirely, so they never reach the table.
						if (!good.isNull("name"))
							mGoodsName = good.getString("name");
						else continue;
						if (!good.isNull("goods_count")) {
							// If "goods_count" is not numeric, the raw string is used instead. If
							// "scale" is missing, the fallback throws too, and the JSONException
							// escapes to the outer catch, which reports a parsing error and stops
							// processing the remaining goods.
							try {
								mGoodsCount = countFormat.format(good.getDouble("goods_count")).replace(",", ".")
										+ " " + good.getString("scale");
							} catch (Exception e) {
								mGoodsCount = good.getString("goods_count").replace(",", ".") + " " + good.getString("scale");
							}

						} else {
							mGoodsCount = "";
						}
						if (!good.isNull("return_count")) {
							try {
								mReturnCount = countFormat.format(good.getDouble("return_count")).replace(",", ".")
										+ " " + good.getString("scale");
							} catch (Exception e) {
								mReturnCount = good.getString("return_count").replace(",", ".") + " " + good.getString("scale");
							}
						} else
							mReturnCount = "";

						mNewValues.put("order_count", mGoodsCount);
						mNewValues.put("return_count", mReturnCount);
						mNewValues.put("goods_name", mGoodsName);
						// Each good is inserted on its own through GoodsStatistic.CONTENT_URI.
						// This branch deletes no earlier rows and sends no update count.
						getContentResolver().insert(GoodsStatistic.CONTENT_URI, mNewValues);
					}

				}
			} else if (table_name.equals("device/orders_summary")) {


				if (json.isNull("result")) {
					JSONArray staff = json.getJSONArray("staff");

					// As with goods, only the first "staff" element is used, and an empty array is
					// reported as a parsing error.
					JSONObject jsonObject = staff.getJSONObject(0);
					if (!jsonObject.isNull("orders_sum")) {
						// Each sum is sent as raw server text plus a space and the currency
						// preference, so "1500.00" becomes "1500.00 " + PREF_CURRENCY. A missing
						// sum becomes "0" with the currency.
						bundle.putString("orders_sum", jsonObject.getString("orders_sum") + " " + EcommApplication.PREF_CURRENCY);
					} else {
						bundle.putString("orders_sum", "0" + " " + EcommApplication.PREF_CURRENCY);
					}
					if (!jsonObject.isNull("orders_total_sum")) {
						bundle.putString("orders_total_sum", jsonObject.getString("orders_total_sum") + " " + EcommApplication.PREF_CURRENCY);
					} else {
						bundle.putString("orders_total_sum", "0" + " " + EcommApplication.PREF_CURRENCY);
					}
					if (!jsonObject.isNull("payment_sum")) {
						bundle.putString("payment_sum", jsonObject.getString("payment_sum") + " " + EcommApplication.PREF_CURRENCY);
					} else {
						bundle.putString("payment_sum", "0" + " " + EcommApplication.PREF_CURRENCY);
					}
					if (!jsonObject.isNull("return_sum")) {
						bundle.putString("return_sum", jsonObject.getString("return_sum") + " " + EcommApplication.PREF_CURRENCY);
					} else {
						bundle.putString("return_sum", "0" + " " + EcommApplication.PREF_CURRENCY);
					}
					// Summary values are not stored. They go only to receivers of the
					// STATISTIC_ORDER_DATA action, which replaces the REGISTRATION_STATUS intent
					// for this request.
					resultIntent = new Intent("ru.belroren.ecomsupervisor.STATISTIC_ORDER_DATA");
					resultIntent.setPackage(getPackageName());
					resultIntent.putExtras(bundle);
					sendBroadcast(resultIntent);
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}

			} else if (table_name.equals("device/avg_summary")) {
				if (json.isNull("result")) {
					JSONArray staff = json.getJSONArray("staff");
					JSONObject jsonObject = staff.getJSONObject(0);
					if (!jsonObject.isNull("orders_sum_avg")) {
						// The averages reuse the key names "orders_sum" and "orders_total_sum"
						// from the orders summary, so a receiver reads the same keys from either
						// action.
						bundle.putString("orders_sum", jsonObject.getString("orders_sum_avg") + " " + EcommApplication.PREF_CURRENCY);
					} else {
						bundle.putString("orders_sum", "0" + " " + EcommApplication.PREF_CURRENCY);
					}
					if (!jsonObject.isNull("orders_total_sum_avg")) {
						bundle.putString("orders_total_sum", jsonObject.getString("orders_total_sum_avg") + " " + EcommApplication.PREF_CURRENCY);
					} else {
						bundle.putString("orders_total_sum", "0" + " " + EcommApplication.PREF_CURRENCY);
					}
					// The count averages get no currency suffix and default to the plain string
					// "0".
					if (!jsonObject.isNull("position_count_avg")) {
						bundle.putString("position_count", jsonObject.getString("position_count_avg"));
					} else {
						bundle.putString("position_count", "0");
					}
					if (!jsonObject.isNull("goods_count_avg")) {
						bundle.putString("goods_count", jsonObject.getString("goods_count_avg"));
					} else {
						bundle.putString("goods_count", "0");
					}

					resultIntent = new Intent("ru.belroren.ecomsupervisor.STATISTIC_AVG_DATA");
					resultIntent.setPackage(getPackageName());
					resultIntent.putExtras(bundle);
					sendBroadcast(resultIntent);
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/task")) {
				if (json.isNull("result")) {
					if (!json.isNull("list")) {
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject taskItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						for (int i = 0; i < staff.length(); i++) {
							taskItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							mContentValuesArray.add(mNewValues);
							if (!taskItem.isNull("id"))
								mNewValues.put("task_id", taskItem.getString("id"));

							if (!taskItem.isNull("type_id"))
								mNewValues.put("type", taskItem.getString("type_id"));

							if (!taskItem.isNull("name"))
								mNewValues.put("name", taskItem.getString("name"));

							if (!taskItem.isNull("description"))
								mNewValues.put("description", taskItem.getString("description"));

							if (!taskItem.isNull("comment_result"))
								mNewValues.put("comment_result", taskItem.getString("comment_result"));

							if (!taskItem.isNull("outlet_id"))
								mNewValues.put("outlet_id", taskItem.getString("outlet_id"));

							if (!taskItem.isNull("status"))
								mNewValues.put("status", taskItem.getString("status"));

							if (!taskItem.isNull("date")) {
								// Only the text before the first space is stored as the task date.
								String[] date = taskItem.getString("date").split(" ");
								mNewValues.put("date", date[0]);
							}
							if (!taskItem.isNull("reference_id"))
								mNewValues.put("reference_id", taskItem.getString("reference_id"));

							if (!taskItem.isNull("source"))
								mNewValues.put("source", taskItem.getString("source"));

							if (!taskItem.isNull("staff_id"))
								mNewValues.put("agent_id", taskItem.getString("staff_id"));

						}
						// The task table is replaced as a whole, with no agent filter, unlike the
						// payments and orders branches.
						getContentResolver().delete(Task.CONTENT_URI, null, null);
						if (staff.length() > 0) {
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + Task.TABLE_NAME);
							this.getContentResolver().bulkInsert(baseUri, values);
						}
						sendUpdateNotifyBroadCast(staff.length());

					} else return;
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/task/update")) {
				// the response to a task update is not processed
			} else if (table_name.equals("device/task/add")) {
				// The add response is not read. Instead the application object is asked for tasks
				// again, using its stored begin and end dates.
				EcommApplication.getInstance().askForTasks(null, EcommApplication.mBeginDate, EcommApplication.mEndDate);
			} else if (table_name.equals("device/stats/payment")) {
				if (json.isNull("result")) {
					if (!json.isNull("list")) {
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject paymentItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						for (int i = 0; i < staff.length(); i++) {
							paymentItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							mContentValuesArray.add(mNewValues);
							// A non-empty payment_id equal to the fixed all-zero identifier stores
							// "!", and any other non-empty value stores "+". A null or empty id
							// leaves order_1c unset.
							if (!paymentItem.isNull("payment_id")) {
								String status_1c = paymentItem.getString("payment_id");
								if (!status_1c.equals("")) {
									if (status_1c.equals("00000000-0000-0000-0000-000000000000"))
										mNewValues.put("order_1c", "!");
									else
										mNewValues.put("order_1c", "+");
								}
							}

							if (!paymentItem.isNull("id"))
								mNewValues.put("document_id", paymentItem.getString("id"));

							if (!paymentItem.isNull("contract_name"))
								mNewValues.put("contract_name", paymentItem.getString("contract_name"));

							if (!paymentItem.isNull("organization_name"))
								mNewValues.put("organization_name", paymentItem.getString("organization_name"));

							if (!paymentItem.isNull("creator_staff_id"))
								mNewValues.put("agent_id", paymentItem.getString("creator_staff_id"));

							if (!paymentItem.isNull("creator_staff_name"))
								mNewValues.put("agent_name", paymentItem.getString("creator_staff_name"));

							if (!paymentItem.isNull("outlet_name"))
								mNewValues.put("outlet_name", paymentItem.getString("outlet_name"));

							if (!paymentItem.isNull("sum"))
								mNewValues.put("sum", paymentItem.getString("sum"));

							if (!paymentItem.isNull("create_date_time")) {
								// Splitting on ":" and rejoining the first two pieces drops the
								// seconds and anything after them: "10:15:30" becomes "10:15". A
								// value without a colon makes date[1] throw, which the last catch
								// reports as the internet error.
								String[] date = paymentItem.getString("create_date_time").split(":");
								mNewValues.put("visit_date", date[0] + ":" + date[1]);
							}

							if (!paymentItem.isNull("comment"))
								mNewValues.put("comment", paymentItem.getString("comment"));

							if (!paymentItem.isNull("customer_name"))
								mNewValues.put("customer_name", paymentItem.getString("customer_name"));
						}
						// As with the summary branch, the payments delete is limited to the
						// selected agent when one is set and clears the whole table otherwise.
						if (EcommApplication.mAgentId == null)
							getContentResolver().delete(AgentPayments.CONTENT_URI, null, null);
						else {
							String[] selectionArgs = {EcommApplication.mAgentId};
							getContentResolver().delete(AgentPayments.CONTENT_URI, "agent_id=?", selectionArgs);
						}
						if (staff.length() > 0) {
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + AgentPayments.TABLE_NAME);
							this.getContentResolver().bulkInsert(baseUri, values);
						}
						sendUpdateNotifyBroadCast(staff.length());
					} else return;
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/stats/orders")) {
				if (json.isNull("result")) {
					if (!json.isNull("list")) {
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject orderItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						// Order goods are cleared in full before the loop, regardless of the
						// selected agent, while the orders table itself is cleared only further
						// down, after all goods have been inserted.
						getContentResolver().delete(OrderGoods.CONTENT_URI, null, null);
						for (int i = 0; i < staff.length(); i++) {
							orderItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							mContentValuesArray.add(mNewValues);
							if (!orderItem.isNull("orders_id")) {
								String status_1c = orderItem.getString("orders_id");
								if (!status_1c.equals("")) {
									// Same marker rule as for payments, written to document_1c:
									// the all-zero identifier stores "!", and any other non-empty
									// id stores "+".
									if (status_1c.equals("00000000-0000-0000-0000-000000000000"))
										mNewValues.put("document_1c", "!");
									else
										mNewValues.put("document_1c", "+");
								}
							}
							if (!orderItem.isNull("id"))
								mNewValues.put("document_id", orderItem.getString("id"));

							if (!orderItem.isNull("total_sum"))
								mNewValues.put("total_sum", orderItem.getString("total_sum"));

							if (!orderItem.isNull("delivery_date"))
								mNewValues.put("delivery_date", orderItem.getString("delivery_date"));

							if (!orderItem.isNull("contract_name"))
								mNewValues.put("contract_name", orderItem.getString("contract_name"));

							if (!orderItem.isNull("organization_name"))
								mNewValues.put("organization_name", orderItem.getString("organization_name"));

							if (!orderItem.isNull("creator_staff_id"))
								mNewValues.put("agent_id", orderItem.getString("creator_staff_id"));

							if (!orderItem.isNull("creator_staff_name"))
								mNewValues.put("agent_name", orderItem.getString("creator_staff_name"));

							if (!orderItem.isNull("outlet_name"))
								mNewValues.put("outlet_name", orderItem.getString("outlet_name"));

							if (!orderItem.isNull("sum"))
								mNewValues.put("sum", orderItem.getString("sum"));

							if (!orderItem.isNull("price_type_name"))
								mNewValues.put("price_type_name", orderItem.getString("price_type_name"));

							if (!orderItem.isNull("create_date_time")) {
								String[] date = orderItem.getString("create_date_time").split(":");
								mNewValues.put("visit_date", date[0] + ":" + date[1]);
							}

							if (!orderItem.isNull("discount"))
								mNewValues.put("discount", orderItem.getString("discount"));

							if (!orderItem.isNull("comment"))
								mNewValues.put("comment", orderItem.getString("comment"));

							if (!orderItem.isNull("customer_name"))
								mNewValues.put("customer_name", orderItem.getString("customer_name"));

							// Goods are inserted order by order inside the loop, so an exception
							// in a later order leaves the goods of earlier orders stored while the
							// orders table has not been touched yet.
							if (!orderItem.isNull("goods")) {
								JSONArray items = orderItem.getJSONArray("goods");
								ContentValues mOrderItemValues;
								JSONObject orderItemDetail;
								ArrayList<ContentValues> valuesArray = new ArrayList<ContentValues>();
								for (int k = 0; k < items.length(); k++) {
									orderItemDetail = items.getJSONObject(k);
									mOrderItemValues = new ContentValues();
									valuesArray.add(mOrderItemValues);
									if (!orderItemDetail.isNull("count"))
										mOrderItemValues.put("count", orderItemDetail.getString("count"));

									if (!orderItemDetail.isNull("total_sum"))
										mOrderItemValues.put("sum", orderItemDetail.getString("total_sum"));

									// The link to the parent order comes from each goods item's
									// own "document_id" field, not from the order's "id".
									if (!orderItemDetail.isNull("document_id")) {
										mOrderItemValues.put("document_id", orderItemDetail.getString("document_id"));
									}
									if (!orderItemDetail.isNull("name"))
										mOrderItemValues.put("goods_name", orderItemDetail.getString("name"));
									if (!orderItemDetail.isNull("gift_flag")) {
										mOrderItemValues.put("gift_flag", orderItemDetail.getString("gift_flag"));
									}
									if (!orderItemDetail.isNull("scale"))
										mOrderItemValues.put("scale_name", orderItemDetail.getString("scale"));

									if (!orderItemDetail.isNull("price"))
										mOrderItemValues.put("price", orderItemDetail.getString("price"));

								}
								if (items.length() > 0) {
									ContentValues[] values = valuesArray.toArray(new ContentValues[items.length()]);
									Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + OrderGoods.TABLE_NAME);
									this.getContentResolver().bulkInsert(baseUri, values);
								}
							}
						}
						// Orders are replaced only for the selected agent when one is set, using
						// the same agent_id filter as the payments branch.
						if (EcommApplication.mAgentId == null)
							getContentResolver().delete(AgentOrders.CONTENT_URI, null, null);
						else {
							String[] selectionArgs = {EcommApplication.mAgentId};
							getContentResolver().delete(AgentOrders.CONTENT_URI, "agent_id=?", selectionArgs);
						}
						if (staff.length() > 0) {
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + AgentOrders.TABLE_NAME);
							this.getContentResolver().bulkInsert(baseUri, values);
						}
						sendUpdateNotifyBroadCast(staff.length());
					} else return;
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/stats/interview")) {
				if (json.isNull("result")) {
					if (!json.isNull("list")) {
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject interviewItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						for (int i = 0; i < staff.length(); i++) {
							interviewItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							mContentValuesArray.add(mNewValues);

							if (!interviewItem.isNull("id"))
								mNewValues.put("document_id", interviewItem.getString("id"));

							if (!interviewItem.isNull("staff_id"))
								mNewValues.put("agent_id", interviewItem.getString("staff_id"));

							if (!interviewItem.isNull("creator_staff_name"))
								mNewValues.put("agent_name", interviewItem.getString("creator_staff_name"));

							if (!interviewItem.isNull("outlet_name"))
								mNewValues.put("outlet_name", interviewItem.getString("outlet_name"));

							if (!interviewItem.isNull("date_time")) {
								// Only the text before the first dot is kept, so fractional
								// seconds are dropped and the value is otherwise unchanged.
								String date = interviewItem.getString("date_time").split("\\.")[0];
								mNewValues.put("visit_date", date);
							}

							if (!interviewItem.isNull("comment"))
								mNewValues.put("comment", interviewItem.getString("comment"));

							if (!interviewItem.isNull("customer_name"))
								mNewValues.put("customer_name", interviewItem.getString("customer_name"));
						}

						// Interview rows are appended with no delete beforehand, though the update
						// count is still broadcast.
						if (staff.length() > 0) {
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + AgentInterview.TABLE_NAME);
							this.getContentResolver().bulkInsert(baseUri, values);
						}
						sendUpdateNotifyBroadCast(staff.length());

					} else return;
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/stats/report")) {
				if (json.isNull("result")) {
					if (!json.isNull("list")) {
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject reportItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						for (int i = 0; i < staff.length(); i++) {
							reportItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							mContentValuesArray.add(mNewValues);
							if (!reportItem.isNull("id"))
								mNewValues.put("document_id", reportItem.getString("id"));

							if (!reportItem.isNull("creator_staff_id"))
								mNewValues.put("agent_id", reportItem.getString("creator_staff_id"));

							if (!reportItem.isNull("creator_staff_name"))
								mNewValues.put("agent_name", reportItem.getString("creator_staff_name"));

							if (!reportItem.isNull("outlet_name"))
								mNewValues.put("outlet_name", reportItem.getString("outlet_name"));

							if (!reportItem.isNull("date_time")) {
								// Same seconds-trimming split as for payments: the first two
								// colon-separated pieces are kept, and a value without a colon
								// throws.
								String[] date = reportItem.getString("date_time").split(":");
								mNewValues.put("visit_date", date[0] + ":" + date[1]);
							}

							if (!reportItem.isNull("comment"))
								mNewValues.put("comment", reportItem.getString("comment"));

							if (!reportItem.isNull("customer_name"))
								mNewValues.put("customer_name", reportItem.getString("customer_name"));

							// image paths are stored as full URLs separated by spaces
							if (!reportItem.isNull("images") && !reportItem.getString("images").equals("")) {
								// The "images" value must be a JSON array once it passes the
								// empty-string check. For entries "/p1" and "/p2" the column
								// becomes SERVER_ADDRESS + "/p1", a space, then SERVER_ADDRESS +
								// "/p2". A non-empty plain string throws a JSONException here.
								JSONArray images = reportItem.getJSONArray("images");
								String imageUrls = "";
								String separator = "";
								for (int k = 0; k < images.length(); k++) {
									String image = images.getString(k);
									imageUrls = imageUrls + separator + EcommApplication.SERVER_ADDRESS + image;
									separator = " ";
								}
								mNewValues.put("images", imageUrls);
							}
						}
						// Reports are replaced for the selected agent, or in full when no agent is
						// selected.
						if (EcommApplication.mAgentId == null)
							getContentResolver().delete(AgentReports.CONTENT_URI, null, null);
						else {
							String[] selectionArgs = {EcommApplication.mAgentId};
							getContentResolver().delete(AgentReports.CONTENT_URI, "agent_id=?", selectionArgs);
						}
						if (staff.length() > 0) {
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + AgentReports.TABLE_NAME);
							this.getContentResolver().bulkInsert(baseUri, values);
						}
						sendUpdateNotifyBroadCast(staff.length());

					} else return;
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/tracking")) {
				if (json.isNull("result")) {
					if (!json.isNull("list")) {
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject trackingItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						for (int i = 0; i < staff.length(); i++) {
							trackingItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							mContentValuesArray.add(mNewValues);

							if (!trackingItem.isNull("staff_id"))
								mNewValues.put("staff_id", trackingItem.getString("staff_id"));
							if (!trackingItem.isNull("staff_name"))
								mNewValues.put("staff_name", trackingItem.getString("staff_name"));

							if (!trackingItem.isNull("outlet_name"))
								mNewValues.put("outlet_name", trackingItem.getString("outlet_name"));

							if (!trackingItem.isNull("date_time")) {
								// Trims seconds the same way: the first two colon-separated pieces
								// are rejoined with ":".
								String[] date = trackingItem.getString("date_time").split(":");
								mNewValues.put("date_time", date[0] + ":" + date[1]);
							}
							if (!trackingItem.isNull("type"))
								mNewValues.put("type", trackingItem.getString("type"));

							if (!trackingItem.isNull("document_id"))
								mNewValues.put("document_id", trackingItem.getString("document_id"));

							if (!trackingItem.isNull("lat"))
								mNewValues.put("lat", trackingItem.getString("lat"));

							if (!trackingItem.isNull("lon"))
								mNewValues.put("lon", trackingItem.getString("lon"));

						}

						// Tracking rows are appended without a delete, and this branch sends no
						// update count, so receivers learn of new points only through their own
						// queries.
						if (staff.length() > 0) {
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + Tracking.TABLE_NAME);
							this.getContentResolver().bulkInsert(baseUri, values);
						}
					} else return;
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			} else if (table_name.equals("device/tracking/documents")) {
				if (json.isNull("result")) {
					if (!json.isNull("list")) {
						// Document tracking maps the same fields as the plain tracking branch and
						// writes to the same Tracking table, so rows from both requests end up
						// together.
						JSONArray staff = json.getJSONArray("list");
						ContentValues mNewValues;
						JSONObject trackingItem;
						ArrayList<ContentValues> mContentValuesArray;
						mContentValuesArray = new ArrayList<ContentValues>();
						for (int i = 0; i < staff.length(); i++) {
							trackingItem = staff.getJSONObject(i);
							mNewValues = new ContentValues();
							mContentValuesArray.add(mNewValues);

							if (!trackingItem.isNull("staff_id"))
								mNewValues.put("staff_id", trackingItem.getString("staff_id"));
							if (!trackingItem.isNull("staff_name"))
								mNewValues.put("staff_name", trackingItem.getString("staff_name"));

							if (!trackingItem.isNull("outlet_name"))
								mNewValues.put("outlet_name", trackingItem.getString("outlet_name"));

							if (!trackingItem.isNull("date_time")) {
								String[] date = trackingItem.getString("date_time").split(":");
								mNewValues.put("date_time", date[0] + ":" + date[1]);
							}
							if (!trackingItem.isNull("type"))
								mNewValues.put("type", trackingItem.getString("type"));

							if (!trackingItem.isNull("document_id"))
								mNewValues.put("document_id", trackingItem.getString("document_id"));

							if (!trackingItem.isNull("lat"))
								mNewValues.put("lat", trackingItem.getString("lat"));

							if (!trackingItem.isNull("lon"))
								mNewValues.put("lon", trackingItem.getString("lon"));

						}

						if (staff.length() > 0) {
							ContentValues[] values = mContentValuesArray.toArray(new ContentValues[staff.length()]);
							// This branch also deletes nothing and sends no update broadcast after
							// inserting.
							Uri baseUri = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + Tracking.TABLE_NAME);
							this.getContentResolver().bulkInsert(baseUri, values);
						}
					} else return;
				} else {
					bundle.putString("error", json.getJSONObject("result").getString("error"));
					errorIntent.putExtras(bundle);
					sendBroadcast(errorIntent);
				}
			}
		} catch (JSONException e) {
			// Missing keys, wrong value types and a "result" object without an "error" string all
			// end here, and listeners get the localized parsing error text.
			e.printStackTrace();
			bundle.putString("error", getResources().getString(R.string.error_parsing));
			errorIntent.putExtras(bundle);
			sendBroadcast(errorIntent);
		} catch (Exception e) {
			e.printStackTrace();
			// Every other failure is reported as the internet error, including a null response, a
			// missing "table" extra, a NullPointerException and an index error from a malformed
			// date split.
			bundle.putString("error", getResources().getString(R.string.error_internet));
			errorIntent.putExtras(bundle);
			sendBroadcast(errorIntent);
		}
	} 

	/**
	 * Tells package-local listeners that a table was refreshed. "count" is the number of entries
	 * in the server array, not the number of rows bulkInsert reports.
	 */
	private void sendUpdateNotifyBroadCast(int size){
		Bundle bundle = new Bundle();
		bundle.putInt("count", size);
		Intent intent = new Intent("ru.belroren.ecomsupervisor.UPDATE_NOTIFY");
		intent.setPackage(getPackageName());
		intent.putExtras(bundle);
		this.sendBroadcast(intent);
	}
}

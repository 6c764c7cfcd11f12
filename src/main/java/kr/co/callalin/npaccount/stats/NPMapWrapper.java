/*
 * Wraps the NxSignal analytics library in static helpers that start event tracking and send
 * events, global default values and an npsn value. Starting comes in two forms: a test path that
 * takes a config JSON and an environment from the caller and the API key from manifest meta-data,
 * and a service path that uses the embedded schema nxsignalConfig with its own key, but only when
 * the manifest carries no "NPAccountMapApiKey". Both starts are posted to the main thread through
 * runOnUiThread, so a report call made right after loggingStart returns can run before
 * NxSignal.start has run. The report helpers turn JSONObject input into a Map with NxUtils and
 * pass it to NxSignal.reportCustomEvent. The report and default-value helpers catch and log
 * failures, while setOptions, getNexonDeviceId and billingAction let exceptions reach the caller.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.NxSignal;
import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.HashMap;
import java.util.Map;

import com.callalin.platform.store.billing.Logger;

import org.json.JSONObject;

/**
 * 
 * MAP.API 호출을 Wrapping한 클래스
 *
 */

public class NPMapWrapper{

	/**
	 * Tag for every line written by printMapLog; getName yields the fully qualified class name, so
	 * log lines read "kr.co.callalin.npaccount.stats.NPMapWrapper" rather than the short name.
	 */
	private static final String TAG = NPMapWrapper.class.getName ();

	/**
	 * Holds the serviceID given to the two-argument loggingStart. It is written only when that
	 * start goes ahead, on the main thread inside the posted Runnable, so a later call replaces
	 * the earlier value and an early return leaves the old one in place.
	 */
	private static String serviceIdForMap = "";

    /**
     * Filled in the same step as serviceIdForMap. It stores the application Context, which lives
     * as long as the process, rather than the Activity passed in, so this static field does not
     * keep that Activity alive.
     */
    private static Context applicationContext = null;

	/**
	 * Schema JSON given to the library only by the two-argument loggingStart. Its "adapters" block
	 * sets batching: at most 30 events per send, a flush at 20 queued events, a queue cap of 100,
	 * 60 seconds before a batch goes out, with launch_f and purchase_f as trigger events. "events"
	 * declares the parameters of purchase_f, launch_f, sdk_billing_f, sdk_action_f, sdk_response_f
	 * and econ_f, each with column_name, shortname, type, restrictions and value_source.
	 * "parameters_for_all_events" lists fields shared by every event. The event names used in
	 * reportRevenueEvent and billingAction must match keys here.
	 */
	private static final String nxsignalConfig = "{\n" +
			"    \"adapters\": [{\n" +
			"        \"adapter_identifier\": \"nxsignal\",\n" +
			"        \"enabled\": true,\n" +
			"        \"data\": {\n" +
			"            \"batch_compression_enabled\": false,\n" +
			"            \"batch_compression_level\": -1,\n" +
			"            \"max_events_per_batch_send\": 30,\n" +
			"            \"event_processing_triggers\": {\n" +
			"                \"trigger_events\": [\"launch_f\", \"purchase_f\"],\n" +
			"                \"send_cooldown\": 1,\n" +
			"                \"number_of_events_in_queue_flush_threshold\": 20,\n" +
			"                \"max_acceptable_queue_size\": 100,\n" +
			"                \"time_till_batch_sending_to_server\": 60\n" +
			"            },\n" +
			"            \"event_storage_limit\": 10240,\n" +
			"            \"high_priority_threshold\": 10,\n" +
			"            \"high_priority_events_droppable\": true\n" +
			"        },\n" +
			"        \"logging_level\": \"debug\"\n" +
			"    }],\n" +
			"    \"events\": {\n" +
			"        \"purchase_f\": {\n" +
			"            \"parameters\": [{\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"store_id\",\n" +
			"                \"shortname\": \"st\",\n" +
			"                \"value_source\": \"DEVELOPER|SDK\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"store_name\",\n" +
			"                    \"event_column_name\": \"store_id\"\n" +
			"                }],\n" +
			"                \"column_name\": \"store_skey\",\n" +
			"                \"db_table_ref_column_id\": \"store_skey\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"store_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 16,\n" +
			"                    \"valid_values\": [\"currency\", \"credits\", \"code\", \"refund\"]\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"payment_type\",\n" +
			"                \"shortname\": \"pt\",\n" +
			"                \"value_source\": \"DEVELOPER|SDK\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"payment_type_name\",\n" +
			"                    \"event_column_name\": \"payment_type\"\n" +
			"                }],\n" +
			"                \"column_name\": \"payment_type_id\",\n" +
			"                \"db_table_ref_column_id\": \"payment_type_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"payment_type_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"range\": [0],\n" +
			"                    \"length\": 20\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"displayed_price\",\n" +
			"                \"shortname\": \"dp\",\n" +
			"                \"value_source\": \"SDK\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 8\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"price_locale\",\n" +
			"                \"shortname\": \"pl\",\n" +
			"                \"value_source\": \"SDK\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"currency_name\",\n" +
			"                    \"event_column_name\": \"price_locale\"\n" +
			"                }],\n" +
			"                \"column_name\": \"price_locale_id\",\n" +
			"                \"db_table_ref_column_id\": \"currency_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"currency_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"iap_sku\",\n" +
			"                \"shortname\": \"is\",\n" +
			"                \"value_source\": \"SDK\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"iap_sku_name\",\n" +
			"                    \"event_column_name\": \"iap_sku\"\n" +
			"                }],\n" +
			"                \"column_name\": \"iap_sku_id\",\n" +
			"                \"db_table_ref_column_id\": \"iap_sku_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"iap_sku_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"promotion_id\",\n" +
			"                \"shortname\": \"prm\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"promotion_name\",\n" +
			"                    \"event_column_name\": \"promotion_id\"\n" +
			"                }],\n" +
			"                \"column_name\": \"promotion_skey\",\n" +
			"                \"db_table_ref_column_id\": \"promotion_skey\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"promotion_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"discount_id\",\n" +
			"                \"shortname\": \"dis\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"discount_name\",\n" +
			"                    \"event_column_name\": \"discount_id\"\n" +
			"                }],\n" +
			"                \"column_name\": \"discount_skey\",\n" +
			"                \"db_table_ref_column_id\": \"discount_skey\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"discount_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 128\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"receipt_id\",\n" +
			"                \"shortname\": \"ri\",\n" +
			"                \"value_source\": \"SDK\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"item_purchased\",\n" +
			"                \"shortname\": \"ip\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"item_name\",\n" +
			"                    \"event_column_name\": \"item_purchased\"\n" +
			"                }],\n" +
			"                \"column_name\": \"purchased_item_id\",\n" +
			"                \"db_table_ref_column_id\": \"item_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"item_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"INTEGER\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"quantity_purchased\",\n" +
			"                \"shortname\": \"qp\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"INTEGER\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"current_balance\",\n" +
			"                \"shortname\": \"cb\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }],\n" +
			"            \"priority\": 1\n" +
			"        },\n" +
			"        \"launch_f\": {\n" +
			"            \"parameters\": [{\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 10,\n" +
			"                    \"valid_values\": [\"app_open\", \"resume\", \"awake\"]\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"launch_type\",\n" +
			"                \"shortname\": \"lt\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"launch_type_name\",\n" +
			"                    \"event_column_name\": \"launch_type\"\n" +
			"                }],\n" +
			"                \"column_name\": \"launch_type_id\",\n" +
			"                \"db_table_ref_column_id\": \"launch_type_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"launch_type_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }],\n" +
			"            \"priority\": 1\n" +
			"        },\n" +
			"        \"sdk_billing_f\": {\n" +
			"            \"parameters\": [{\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"stamp_id\",\n" +
			"                \"shortname\": \"staid\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"npsn\",\n" +
			"                \"shortname\": \"nps\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"ticket_id\",\n" +
			"                \"shortname\": \"tic\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"p_id\",\n" +
			"                \"shortname\": \"pid\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"client_id\",\n" +
			"                \"shortname\": \"cli\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"INTEGER\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"state\",\n" +
			"                \"shortname\": \"stat\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 1024\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"stamp_token\",\n" +
			"                \"shortname\": \"stato\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"INTEGER\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"error_code\",\n" +
			"                \"shortname\": \"errc\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"error_message\",\n" +
			"                \"shortname\": \"errm\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }],\n" +
			"            \"priority\": 1\n" +
			"        },\n" +
			"        \"sdk_action_f\": {\n" +
			"            \"parameters\": [{\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"action\",\n" +
			"                \"shortname\": \"ai\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"service_id\",\n" +
			"                \"shortname\": \"ser\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"toy_user_id\",\n" +
			"                \"shortname\": \"tuid\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }],\n" +
			"            \"priority\": 1\n" +
			"        },\n" +
			"        \"sdk_response_f\": {\n" +
			"            \"parameters\": [{\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"response\",\n" +
			"                \"shortname\": \"res\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"response_service_id\",\n" +
			"                \"shortname\": \"rser\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"INTEGER\",\n" +
			"                \"db_type\": \"BIGINT\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"elapsed_time\",\n" +
			"                \"shortname\": \"etm\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }],\n" +
			"            \"priority\": 1\n" +
			"        },\n" +
			"        \"econ_f\": {\n" +
			"            \"parameters\": [{\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 8,\n" +
			"                    \"valid_values\": [\"earn\", \"spend\"]\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"econ_type\",\n" +
			"                \"shortname\": \"ect\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"econ_type_name\",\n" +
			"                    \"event_column_name\": \"econ_type\"\n" +
			"                }],\n" +
			"                \"column_name\": \"econ_type_id\",\n" +
			"                \"db_table_ref_column_id\": \"econ_type_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"econ_type_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 16\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"virtual_currency_type\",\n" +
			"                \"shortname\": \"vct\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"virtual_currency_name\",\n" +
			"                    \"event_column_name\": \"virtual_currency_type\"\n" +
			"                }],\n" +
			"                \"column_name\": \"virtual_currency_id\",\n" +
			"                \"db_table_ref_column_id\": \"virtual_currency_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"virtual_currency_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"INTEGER\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"virtual_currency_amount\",\n" +
			"                \"shortname\": \"vca\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"INTEGER\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": true,\n" +
			"                \"column_name\": \"virtual_currency_balance\",\n" +
			"                \"shortname\": \"vcb\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": true,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"source\",\n" +
			"                \"shortname\": \"si1\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"source_name\",\n" +
			"                    \"event_column_name\": \"source\"\n" +
			"                }],\n" +
			"                \"column_name\": \"source_id\",\n" +
			"                \"db_table_ref_column_id\": \"source_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"source_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"action\",\n" +
			"                \"shortname\": \"ai\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"action_name\",\n" +
			"                    \"event_column_name\": \"action\"\n" +
			"                }],\n" +
			"                \"column_name\": \"action_id\",\n" +
			"                \"db_table_ref_column_id\": \"action_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"action_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }, {\n" +
			"                \"transport_type\": \"STRING\",\n" +
			"                \"db_type\": \"VARCHAR\",\n" +
			"                \"restrictions\": {\n" +
			"                    \"length_min\": 1,\n" +
			"                    \"length\": 64\n" +
			"                },\n" +
			"                \"required\": false,\n" +
			"                \"persisted\": false,\n" +
			"                \"column_name\": \"target\",\n" +
			"                \"shortname\": \"ti\",\n" +
			"                \"value_source\": \"DEVELOPER\"\n" +
			"            }, {\n" +
			"                \"transport_type\": \"\",\n" +
			"                \"db_type\": \"INTEGER\",\n" +
			"                \"restrictions\": {},\n" +
			"                \"persisted\": true,\n" +
			"                \"db_table_ref_column_joins\": [{\n" +
			"                    \"dimension_column_name\": \"target_name\",\n" +
			"                    \"event_column_name\": \"target\"\n" +
			"                }],\n" +
			"                \"column_name\": \"target_id\",\n" +
			"                \"db_table_ref_column_id\": \"target_id\",\n" +
			"                \"shortname\": \"\",\n" +
			"                \"db_table_ref\": \"target_d\",\n" +
			"                \"value_source\": \"DIMENSION_TABLE\",\n" +
			"                \"required\": false\n" +
			"            }],\n" +
			"            \"priority\": 1\n" +
			"        }\n" +
			"    },\n" +
			"    \"parameters_for_all_events\": [{\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 1024\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"session_country\",\n" +
			"        \"shortname\": \"sco\",\n" +
			"        \"value_source\": \"ETL\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"country_two_letter_code\",\n" +
			"            \"event_column_name\": \"session_country\"\n" +
			"        }],\n" +
			"        \"column_name\": \"country_id\",\n" +
			"        \"db_table_ref_column_id\": \"country_id\",\n" +
			"        \"shortname\": \"\",\n" +
			"        \"db_table_ref\": \"country_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"required\": false\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"session_province\",\n" +
			"        \"shortname\": \"spr\",\n" +
			"        \"value_source\": \"ETL\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"province_name\",\n" +
			"            \"event_column_name\": \"session_province\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"country_id\",\n" +
			"            \"event_column_name\": \"country_id\"\n" +
			"        }],\n" +
			"        \"column_name\": \"province_id\",\n" +
			"        \"db_table_ref_column_id\": \"province_id\",\n" +
			"        \"shortname\": \"\",\n" +
			"        \"db_table_ref\": \"province_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"required\": false\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"session_city\",\n" +
			"        \"shortname\": \"sci\",\n" +
			"        \"value_source\": \"ETL\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"city_name\",\n" +
			"            \"event_column_name\": \"session_city\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"province_id\",\n" +
			"            \"event_column_name\": \"province_id\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"country_id\",\n" +
			"            \"event_column_name\": \"country_id\"\n" +
			"        }],\n" +
			"        \"column_name\": \"city_id\",\n" +
			"        \"db_table_ref_column_id\": \"city_id\",\n" +
			"        \"shortname\": \"\",\n" +
			"        \"db_table_ref\": \"city_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"required\": false\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 40\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"received_ip\",\n" +
			"        \"shortname\": \"rip\",\n" +
			"        \"value_source\": \"ETL\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 40\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"received_ip_override\",\n" +
			"        \"shortname\": \"ripo\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"FLOAT\",\n" +
			"        \"db_type\": \"TIMESTAMP\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": true,\n" +
			"        \"column_name\": \"app_ts\",\n" +
			"        \"shortname\": \"at\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"valid_values\": [\"flash_player_browser\", \"unity_player_browser\", \"unity\", \"phone_gap\", \"ios_native\", \"android_native\", \"kindle_native\", \"windows_native\", \"smart_tv\", \"xboxone\", \"unknown\"]\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"app_type\",\n" +
			"        \"shortname\": \"apt\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 32\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"app_version\",\n" +
			"        \"shortname\": \"av\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"db_table_ref_column_id\": \"app_id\",\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"app_version\",\n" +
			"            \"event_column_name\": \"app_version\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"app_engine_name\",\n" +
			"            \"event_column_name\": \"app_type\"\n" +
			"        }],\n" +
			"        \"column_name\": \"app_id\",\n" +
			"        \"column_constraints\": \"ENCODE lzo\",\n" +
			"        \"db_table_ref\": \"app_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": false,\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"shortname\": \"\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 64\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"app_locale\",\n" +
			"        \"shortname\": \"al\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"locale_code\",\n" +
			"            \"event_column_name\": \"app_locale\"\n" +
			"        }],\n" +
			"        \"column_name\": \"app_locale_id\",\n" +
			"        \"db_table_ref_column_id\": \"locale_id\",\n" +
			"        \"shortname\": \"\",\n" +
			"        \"db_table_ref\": \"locale_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"required\": false\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"BIGINT\",\n" +
			"        \"restrictions\": {\n" +
			"            \"range\": [0]\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": true,\n" +
			"        \"column_name\": \"batch_id\",\n" +
			"        \"shortname\": \"bi\",\n" +
			"        \"value_source\": \"ETL\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 2048\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"batch_key\",\n" +
			"        \"shortname\": \"bk\",\n" +
			"        \"value_source\": \"ETL\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"BOOLEAN\",\n" +
			"        \"db_type\": \"BOOLEAN\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"batch_offline\",\n" +
			"        \"shortname\": \"bo\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 64\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"device_make\",\n" +
			"        \"shortname\": \"dma\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 64\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"device_model\",\n" +
			"        \"shortname\": \"dmo\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"device_name\",\n" +
			"        \"shortname\": \"dn\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 64,\n" +
			"            \"valid_values\": [\"tablet\", \"phone\", \"tv\", \"watch\", \"console\", \"unknown\"]\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"device_type\",\n" +
			"        \"shortname\": \"dt\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"db_table_ref_column_id\": \"device_info_id\",\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"device_name\",\n" +
			"            \"event_column_name\": \"device_name\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"device_make\",\n" +
			"            \"event_column_name\": \"device_make\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"device_model\",\n" +
			"            \"event_column_name\": \"device_model\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"device_type\",\n" +
			"            \"event_column_name\": \"device_type\"\n" +
			"        }],\n" +
			"        \"column_name\": \"device_info_id\",\n" +
			"        \"column_constraints\": \"ENCODE lzo\",\n" +
			"        \"db_table_ref\": \"device_info_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": false,\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"shortname\": \"\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 256\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"nexon_device_id\",\n" +
			"        \"shortname\": \"ndi\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 256\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"platform_device_id\",\n" +
			"        \"shortname\": \"pdi\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 16,\n" +
			"            \"valid_values\": [\"idfa\", \"aaid\", \"waid\", \"custom\"]\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"platform_device_id_type\",\n" +
			"        \"shortname\": \"pdit\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 36\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"developer_device_id\",\n" +
			"        \"shortname\": \"ddi\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"db_table_ref_column_id\": \"device_id\",\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"nexon_device_id\",\n" +
			"            \"event_column_name\": \"nexon_device_id\"\n" +
			"        }],\n" +
			"        \"column_name\": \"device_id\",\n" +
			"        \"column_constraints\": \"ENCODE lzo\",\n" +
			"        \"db_table_ref\": \"install_device_ff\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"db_table_ref_column_data\": [{\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"platform_device_id\",\n" +
			"            \"event_column_name\": \"platform_device_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"developer_device_id\",\n" +
			"            \"event_column_name\": \"developer_device_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"device_info_id\",\n" +
			"            \"event_column_name\": \"device_info_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"os_id\",\n" +
			"            \"event_column_name\": \"os_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"country_id\",\n" +
			"            \"event_column_name\": \"country_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"province_id\",\n" +
			"            \"event_column_name\": \"province_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"city_id\",\n" +
			"            \"event_column_name\": \"city_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"app_id\",\n" +
			"            \"event_column_name\": \"app_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"utc_offset_minutes\",\n" +
			"            \"event_column_name\": \"utc_offset_minutes\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"app_ts\",\n" +
			"            \"event_column_name\": \"app_ts\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }],\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": false,\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"shortname\": \"\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 256\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"os_platform\",\n" +
			"        \"shortname\": \"osp\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 256\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"os_name\",\n" +
			"        \"shortname\": \"osn\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"db_table_ref_column_id\": \"os_id\",\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"os_name\",\n" +
			"            \"event_column_name\": \"os_name\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"os_platform\",\n" +
			"            \"event_column_name\": \"os_platform\"\n" +
			"        }],\n" +
			"        \"column_name\": \"os_id\",\n" +
			"        \"column_constraints\": \"ENCODE lzo\",\n" +
			"        \"db_table_ref\": \"os_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": false,\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"shortname\": \"\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"pattern\": \"^[a-z0-9_]*$\",\n" +
			"            \"length\": 64\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"event_type\",\n" +
			"        \"shortname\": \"et\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"TIMESTAMP\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"etl_ts\",\n" +
			"        \"shortname\": \"ets\",\n" +
			"        \"value_source\": \"ETL\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"valid_values\": [\"dev\", \"stage\", \"prod\"]\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"env\",\n" +
			"        \"shortname\": \"env\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"INTEGER\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {\n" +
			"            \"range\": [0]\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": true,\n" +
			"        \"column_name\": \"session_id\",\n" +
			"        \"shortname\": \"si\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"pattern\": \"^[a-z0-9_]*$\",\n" +
			"            \"length\": 64\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"partner_id\",\n" +
			"        \"shortname\": \"pi\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 36\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"developer_player_id\",\n" +
			"        \"shortname\": \"dpi\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"db_table_ref_column_id\": \"player_id\",\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"developer_player_id\",\n" +
			"            \"event_column_name\": \"developer_player_id\"\n" +
			"        }],\n" +
			"        \"column_name\": \"player_id\",\n" +
			"        \"column_constraints\": \"ENCODE lzo\",\n" +
			"        \"db_table_ref\": \"install_user_ff\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"db_table_ref_column_data\": [{\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"device_info_id\",\n" +
			"            \"event_column_name\": \"device_info_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"device_id\",\n" +
			"            \"event_column_name\": \"device_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"os_id\",\n" +
			"            \"event_column_name\": \"os_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"country_id\",\n" +
			"            \"event_column_name\": \"country_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"province_id\",\n" +
			"            \"event_column_name\": \"province_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"city_id\",\n" +
			"            \"event_column_name\": \"city_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"app_id\",\n" +
			"            \"event_column_name\": \"app_id\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"utc_offset_minutes\",\n" +
			"            \"event_column_name\": \"utc_offset_minutes\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }, {\n" +
			"            \"operator\": \"min\",\n" +
			"            \"dimension_column_name\": \"app_ts\",\n" +
			"            \"event_column_name\": \"app_ts\",\n" +
			"            \"compared_column_name\": \"app_ts\"\n" +
			"        }],\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"required\": false,\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"shortname\": \"\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 256\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"signature\",\n" +
			"        \"shortname\": \"sig\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 256\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"funnel_id\",\n" +
			"        \"shortname\": \"fid\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 256\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"funnel_step\",\n" +
			"        \"shortname\": \"fstep\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length\": 256\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"funnel_path\",\n" +
			"        \"shortname\": \"fp\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"funnel_name\",\n" +
			"            \"event_column_name\": \"funnel_id\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"funnel_step_name\",\n" +
			"            \"event_column_name\": \"funnel_step\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"funnel_path_name\",\n" +
			"            \"event_column_name\": \"funnel_path\"\n" +
			"        }],\n" +
			"        \"column_name\": \"funnel_skey\",\n" +
			"        \"db_table_ref_column_id\": \"funnel_skey\",\n" +
			"        \"shortname\": \"\",\n" +
			"        \"db_table_ref\": \"funnel_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"required\": false\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 64\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"experiment_id\",\n" +
			"        \"shortname\": \"ei\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 64\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"experiment_variant\",\n" +
			"        \"shortname\": \"exv\",\n" +
			"        \"value_source\": \"DEVELOPER\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"experiment_name\",\n" +
			"            \"event_column_name\": \"experiment_id\"\n" +
			"        }, {\n" +
			"            \"dimension_column_name\": \"experiment_variant\",\n" +
			"            \"event_column_name\": \"experiment_variant\"\n" +
			"        }],\n" +
			"        \"column_name\": \"experiment_skey\",\n" +
			"        \"db_table_ref_column_id\": \"experiment_skey\",\n" +
			"        \"shortname\": \"\",\n" +
			"        \"db_table_ref\": \"experiment_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"required\": false\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 32\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"sdk_version\",\n" +
			"        \"shortname\": \"sv\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"sdk_version\",\n" +
			"            \"event_column_name\": \"sdk_version\"\n" +
			"        }],\n" +
			"        \"column_name\": \"sdk_version_id\",\n" +
			"        \"db_table_ref_column_id\": \"sdk_version_id\",\n" +
			"        \"shortname\": \"\",\n" +
			"        \"db_table_ref\": \"sdk_version_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"required\": false\n" +
			"    }, {\n" +
			"        \"transport_type\": \"STRING\",\n" +
			"        \"db_type\": \"VARCHAR\",\n" +
			"        \"restrictions\": {\n" +
			"            \"length_min\": 1,\n" +
			"            \"length\": 32\n" +
			"        },\n" +
			"        \"required\": true,\n" +
			"        \"persisted\": false,\n" +
			"        \"column_name\": \"sdk_version_config\",\n" +
			"        \"shortname\": \"svc\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }, {\n" +
			"        \"transport_type\": \"\",\n" +
			"        \"db_type\": \"INTEGER\",\n" +
			"        \"restrictions\": {},\n" +
			"        \"persisted\": true,\n" +
			"        \"db_table_ref_column_joins\": [{\n" +
			"            \"dimension_column_name\": \"sdk_version_config\",\n" +
			"            \"event_column_name\": \"sdk_version_config\"\n" +
			"        }],\n" +
			"        \"column_name\": \"sdk_version_config_id\",\n" +
			"        \"db_table_ref_column_id\": \"sdk_version_config_id\",\n" +
			"        \"shortname\": \"\",\n" +
			"        \"db_table_ref\": \"sdk_version_config_d\",\n" +
			"        \"value_source\": \"DIMENSION_TABLE\",\n" +
			"        \"required\": false\n" +
			"    }, {\n" +
			"        \"transport_type\": \"SHORT\",\n" +
			"        \"db_type\": \"SMALLINT\",\n" +
			"        \"restrictions\": {\n" +
			"            \"range\": [-720, 720]\n" +
			"        },\n" +
			"        \"required\": false,\n" +
			"        \"persisted\": true,\n" +
			"        \"column_name\": \"utc_offset_minutes\",\n" +
			"        \"shortname\": \"uom\",\n" +
			"        \"column_constraints\": \"ENCODE lzo\",\n" +
			"        \"value_source\": \"SDK\"\n" +
			"    }],\n" +
			"    \"analytics_configuration\": {\n" +
			"        \"config_server_url\": {\n" +
			"            \"stage\": \"https://cfg-staging.metrics.example/\",\n" +
			"            \"prod\": \"https://cfg-live.metrics.example/\",\n" +
			"            \"dev\": \"https://cfg-devel.metrics.example/\"\n" +
			"        },\n" +
			"        \"max_log_size\": 10240,\n" +
			"        \"remote_logging\": false,\n" +
			"        \"config_version\": \"1.0.0.5\",\n" +
			"        \"partner_id\": \"example_partner\",\n" +
			"        \"api_server_url\": {\n" +
			"            \"stage\": \"https://ingest-staging.metrics.example\",\n" +
			"            \"prod\": \"https://ingest-live.metrics.example/\",\n" +
			"            \"dev\": \"https://ingest-devel.metrics.example/\"\n" +
			"        },\n" +
			"        \"error_event_channel_enabled\": false,\n" +
			"        \"app_id\": \"YOUR_APP_ID\"\n" +
			"    },\n" +
			"    \"realtime_handlers\": []\n" +
			"}";

    /**
     * Key given to NxSignal.start by the service path only. The test path never reads it and
     * instead takes its key from the manifest's "NPAccountMapApiKey" meta-data.
     */
    private static final String NXSIGNAL_API_KEY = "YOUR_NXSIGNAL_API_KEY";


    //내부용 map test용
	public static void loggingStart(final Activity activity, final String config, final String env) {
        // All the set-up goes into a Runnable so runOnUiThread can run it on the main thread.
        // loggingStart therefore returns before NxSignal.start has run, and any failure shows up
        // only in the log, never to the caller.
        Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                // One try covers the meta-data lookup, the options, start and onResumeUpdate. Any
                // exception stops the rest of the steps, so tracking stays unstarted. This
                // includes a NullPointerException from a null config or from a manifest without a
                // meta-data bundle, where ai.metaData is null.
                try {
                    // GET_META_DATA is required for Android to fill ai.metaData. Without that flag
                    // the bundle would be null and the next line would throw.
                    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    // When the meta-data entry is absent, getString returns null. That null is not
                    // checked here and goes straight to NxSignal.start as the key.
                    String apiKey = ai.metaData.getString("NPAccountMapApiKey");

                    // Prints the whole caller-supplied config string, which can be long, to the
                    // debug log.
                    printMapLog("loggingStart , activity:" + activity + "  env:" + env + "  config:" + config);

                    // A fresh options object is built on every call. Nothing from the service
                    // path's options carries over to it.
                    NxSignalOptions options = new NxSignalOptions();
                    // env is passed as given, with no check against a list of allowed values in
                    // this method.
                    options.setEnvironment(env);
                    // Launch events are tracked by the library itself, so callers of this path do
                    // not report launch_f by hand.
                    options.setAutoTrackLaunchEvents(true);
                    // The test path turns console output on and sets the level to "debug", while
                    // the service path turns console output off and sets no level.
                    options.setOutputLoggingToConsole(true);
                    options.setLogLevel("debug");
                    // The caller's config replaces the embedded schema entirely. This path never
                    // uses nxsignalConfig, so any event the caller reports must be declared in the
                    // supplied string.
                    options.setConfig(config);
                    // The search starts at offset 0 and returns -1 when the name is absent. For
                    // config {"events":{"sdk_test_action_f"... the quote before the name sits at
                    // 11, so index is 12. The result is only printed, and a null config has
                    // already failed at setConfig above.
                    int index = config.indexOf("sdk_test_action_f", 0);

                    // Logging only; the index does not change what happens next, and start runs
                    // even when it is -1.
                    printMapLog("sdk_test_action_f indexOf:" + index);

                    // Uses the Activity itself, the meta-data key and the options built above.
                    NxSignal.start(activity, apiKey, options);

                    // Reports the same activity as resumed to NxActivityManager right after start.
                    // The service path does not make this call, so the two paths differ in what
                    // the library hears at start.
                    NxActivityManager.getInstance().onResumeUpdate(activity);
                } catch (Exception e) {
                    // The exception is printed and logged but not rethrown, since nothing is
                    // waiting for the result on this thread.
                    e.printStackTrace();
                    printMapLog("In loggingStart exception:" + e.toString());
                }
            }
        };
        // Hands the work to the main thread. activity must be non-null here, because run() reads
        // its package manager and passes it to start.
        runOnUiThread(activity, initRunnable);
    }
	
	/**
	 * Starts tracking with the embedded schema for a service. It steps aside when the app's
	 * manifest already carries a non-empty "NPAccountMapApiKey", which is the key the test path
	 * reads. Otherwise it records serviceID and the application context, then starts in the "prod"
	 * environment with NXSIGNAL_API_KEY. activity must be non-null: it is used after the try, and
	 * a failure there is not caught.
	 */
	public static void loggingStart(final Activity activity, final String serviceID) {
        // Like the test path, this runs later on the main thread, so the meta-data check and start
        // both happen after this method returns.
        Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                // This try guards only the meta-data check. When that check throws, for example
                // because metaData is null in a manifest with no meta-data, the catch below only
                // prints, and the internal start goes ahead.
                try {
                    // Same lookup as the test path, with GET_META_DATA needed to fill the bundle.
                    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    // A missing entry gives null and an empty value gives "", and both fall
                    // through to the internal start below.
                    String apiKey = ai.metaData.getString("NPAccountMapApiKey");

                    // Only a non-null, non-empty key counts as set. For example, a key of length
                    // 12 ends the run here, while a key of length 0 goes on to start.
                    if(apiKey != null && apiKey.length() > 0){
                        // Nothing is written to serviceIdForMap or applicationContext on this
                        // path, so both keep whatever an earlier call left.
                        printMapLog("external map api key already setting. internal map api start was skipped.");
                        // Returns from run() only, so the library is left as the app's own start
                        // configured it, and nothing is started twice from here.
                        return;
                    }
                } catch (Exception e){
                    // The error is printed and the method goes on; a failed lookup is treated the
                    // same as no key.
                    e.printStackTrace();
                }

                // Steps from here on are outside any try, so an exception from start reaches the
                // main thread's handler.
                printMapLog("toy internal map api init will be started");
                // Written before start, so the value is in place by the time the library starts.
                serviceIdForMap = serviceID;
                // The application Context is taken instead of keeping the Activity in a static
                // field.
                applicationContext = activity.getApplicationContext();

                // Options for the internal start, built fresh on each call, like the test path.
                NxSignalOptions options = new NxSignalOptions();
                // The environment is fixed at "prod" here, unlike the test path, which takes it
                // from the caller.
                options.setEnvironment("prod");
                // Launch events are tracked automatically, as in the test path.
                options.setAutoTrackLaunchEvents(true);
                // Console output stays off. setOptions can change this later, and no log level is
                // set on this object.
                options.setOutputLoggingToConsole(false);
                // Supplies the embedded schema, so the events reported by the helpers below, such
                // as purchase_f and sdk_billing_f, are declared.
                options.setConfig(nxsignalConfig);
                // The key is the class constant, not the manifest value, which this path only uses
                // to decide whether to skip.
                NxSignal.start(activity, NXSIGNAL_API_KEY, options);
            }
        };
        // Same dispatch as the test path: the work runs on the main thread, and this method
        // returns first.
        runOnUiThread(activity, initRunnable);
    }

    /**
     * Activity.runOnUiThread runs the Runnable at once when the caller is already on the main
     * thread and posts it otherwise. For a null activity, the Runnable is posted to a main-looper
     * Handler instead, which always defers it, even when called from the main thread.
     */
    private static void runOnUiThread(Activity activity, Runnable runnable){
        if(activity != null){
            // On the main thread this runs synchronously, so the start finishes before
            // loggingStart returns. From another thread it is queued.
            activity.runOnUiThread(runnable);
        }
        else {
            // A new Handler bound to the main Looper is made for each call, so the posted work
            // runs on the main thread no matter which thread called.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Posting always defers: the Runnable runs on a later pass of the main loop, never
            // inside this call.
            mainHandler.post(runnable);
        }
    }
	
	/**
	 * Sends an event named eventType carrying jsonFields as its parameters. A null jsonFields is
	 * sent as an empty object, and any failure, including one from conversion, is logged rather
	 * than thrown. eventType is not checked here; the embedded schema's event_type entry limits
	 * names to ^[a-z0-9_]*$ with 1 to 64 characters.
	 */
	public static void reportCustomEvent(String eventType, JSONObject jsonFields) {
		// The try covers logging, conversion and the send, so the caller never sees an exception
		// from this method.
		try{
            // This line runs before the null check below, so a null argument prints as "null"
            // here.
            printMapLog("reportCustomEvent , eventType :" + eventType + "  jsonFields :" + jsonFields);

            // A null argument becomes an empty object, so the event is still sent, just with no
            // fields of its own.
            if(jsonFields == null){
                 jsonFields = new JSONObject();
            }
            // After the replacement, a null input now prints as "{}".
            printMapLog("reportCustomEvent , jsonFields:" + jsonFields);


            // JSON keys become Map keys and are the parameter names; they should match the
            // column_name entries of the event in the active config.
            Map<String, Object> fields = NxUtils.convertJSONObjectToMap(jsonFields);

            // Logs the converted map, which shows exactly what is handed to the library.
            printMapLog("reportCustomEvent , fields:" + fields);

            // The third argument is null in every reportCustomEvent call in this class.
            NxSignal.reportCustomEvent(eventType, fields, null);

        } catch (Exception e) {
            // Only the message is logged; unlike the start paths, no stack trace is printed.
            printMapLog("In reportCustomEvent exception:" + e.toString());
        }
	}
	
	/**
	 * Builds a fresh NxSignalOptions carrying only console output and log level and passes it to
	 * NxSignal.setOptions. The environment, config and launch tracking set at start are not put on
	 * this object. Nothing here catches, so an exception from the library reaches the caller.
	 */
	public static void setOptions(boolean loggingEnabled, String logLevel) {
		
		// Logged before the change, so the line is written even when console output is being
		// turned off.
		printMapLog("setOption loggingEnabled:" + loggingEnabled + "  logLevel:" + logLevel);
        // A new object rather than the one used at start, which is not kept by this class.
        NxSignalOptions options = new NxSignalOptions();
        // true makes the library print to the console, and false silences it.
        options.setOutputLoggingToConsole(loggingEnabled);
        // logLevel is passed as given; the test path uses "debug".
        options.setLogLevel(logLevel);
        // Applies the two settings to the running library.
        NxSignal.setOptions(options);
	}

	/**
	 * Reports a purchase as a purchase_f event. It puts the six named arguments into optionalField
	 * under the purchase_f column names and sends the whole object. When optionalField is
	 * non-null, the caller's object is changed in place, and any of these six keys it already held
	 * is overwritten. With "gem_100", "1.99", "USD", "r-1", "store_a", "currency" and
	 * {"quantity_purchased":1}, the sent map holds seven entries.
	 */
	public static void reportRevenueEvent(String productId, String displayedPrice, String priceLocale, String receiptId, String storeId, String paymentType, JSONObject optionalField){

       // Every step sits in the try, so a failed put, conversion or send is logged and not thrown.
       try{

           // A null optionalField still gives a purchase_f event carrying just the six named
           // values.
           if(optionalField == null){
               // A fresh object is used here, so the change-in-place applies only when the caller
               // passed one in.
               optionalField = new JSONObject();
           }

           // Put after any caller-supplied keys, so these arguments win. On Android,
           // JSONObject.put with a null value removes the key, so a null productId leaves iap_sku
           // out of the event.
           optionalField.put("iap_sku", productId);
           // The schema types displayed_price as a STRING of 1 to 20 characters, which is why the
           // price arrives as a String rather than a number.
           optionalField.put("displayed_price", displayedPrice);
           // In the schema, price_locale is a string of 1 to 8 characters joined to a currency
           // table.
           optionalField.put("price_locale", priceLocale);
           // receipt_id is required in the schema, with at most 128 characters.
           optionalField.put("receipt_id", receiptId);
           // store_id is required in the schema, with 1 to 64 characters.
           optionalField.put("store_id", storeId);
           // The schema lists currency, credits, code and refund as valid payment_type values.
           optionalField.put("payment_type", paymentType);

           // After conversion, the six fixed keys and any extra caller keys, such as
           // quantity_purchased or current_balance, travel together.
           Map<String, Object> eventMap = NxUtils.convertJSONObjectToMap(optionalField);

           // The whole map, including receipt_id, is written to the debug log.
           printMapLog("reportRevenueEvent , eventMap:" + eventMap);

           // The event name must match the purchase_f key in the active config.
           NxSignal.reportCustomEvent("purchase_f", eventMap, null);

       } catch (Exception e) {
           // The purchase is not retried; only the message is logged.
           printMapLog("In reportRevenueEvent exception:" + e.toString());
       }
    }

	/**
	 * Converts fields to a Map and passes it to NxSignal.setGlobalDefaultValues. Any exception,
	 * including one from converting a null argument, is logged and not thrown.
	 */
	public static void setGlobalDefaultValues(JSONObject fields) {
		try {
			// Null is handled in the log line itself so that printing cannot throw before the try
			// reaches the conversion.
			printMapLog("setGlobalDefaultValues :" + (fields == null ? "null" : fields.toString()));

            // The keys of fields become the keys the library holds as defaults.
            Map<String, Object> map = NxUtils.convertJSONObjectToMap(fields);

            // Replaces or merges the defaults as the library decides; this class keeps no copy of
            // them.
            NxSignal.setGlobalDefaultValues(map);
		}
		catch (Exception e) {
            // On failure the earlier defaults are left as the library had them.
            printMapLog("In setGlobalDefaultValues, exception:" + e.toString());
        }
	}

	/**
	 * Returns the library's global defaults as a JSONObject, and never returns null. When the
	 * library returns null or anything throws, the result is an empty object. For example,
	 * {"developer_player_id": "p1"} comes back as a one-entry object, while a failure gives {}.
	 */
	public static JSONObject getGlobalDefaultValues() {
        // Starts at null, but every path below replaces it before the return.
        JSONObject result = null;

        try {
            // Reads the current defaults from the library; the map may be null.
            Map<String, Object> map = NxSignal.getGlobalDefaultValues();

            // A null map becomes an empty object instead of a null return.
            if(map == null){
                result = new JSONObject();
            }
            else {
                // On Android, JSONObject(Map) copies the entries and throws NullPointerException
                // on a null key. That exception is caught below and turned into an empty object.
                result = new JSONObject(map);
            }
        }
        catch (Exception e) {
            // The failure is only logged, and the caller gets an empty object that looks the same
            // as having no defaults.
            printMapLog("In getGlobalDefaultValues, exception:" + e.toString());
            // The empty object keeps the never-null rule on the error path too.
            result = new JSONObject();

        }
        // Always a non-null JSONObject, built on this call.
        return result;
    }

	/**
	 * Returns the UUID held by the NxSDKGeneratedValues singleton. There is no try, so an
	 * exception from getInstance or getUUID reaches the caller.
	 */
	public static String getNexonDeviceId() {
		// Read on each call; nothing is cached in this class.
		return NxSDKGeneratedValues.getInstance().getUUID();	
	}

    /**
     * Like the report methods, a failure (such as the library not being started yet) is only
     * logged, so the sign-in that hands the npsn on goes on.
     */
    public static void setNpsn(String npsn){
        // The npsn value is written to the debug log before it is handed over.
        printMapLog("setNpsn :" + npsn);
        try {
            // The npsn is set on the library as a whole. Separately, sdk_billing_f declares its
            // own optional npsn column, which billingAction callers fill through its field map.
            NxSignal.setNPSN(npsn);
        } catch (Exception e) {
            // Only the message is logged, so the caller cannot tell whether the value was taken.
            printMapLog("In setNpsn exception:" + e.toString());
        }
    }

    /**
     * Sends fields as an sdk_billing_f event. The schema's columns for that event are stamp_id,
     * npsn, ticket_id, p_id, client_id, state, stamp_token, error_code and error_message, all
     * optional. Unlike the other report helpers, nothing is logged and nothing catches, so an
     * exception from the library reaches the caller.
     */
    public static void billingAction(HashMap<String, Object> fields){
        // params refers to the caller's own map, not a copy, so the library receives that same
        // object.
        HashMap<String, Object> params = fields;
        // A null map becomes an empty HashMap, so the event is still sent with no fields.
        if(params == null)
            params = new HashMap<String, Object>();

        // The event name must match the sdk_billing_f key in the active config, and the third
        // argument is null as in every reportCustomEvent call here.
        NxSignal.reportCustomEvent("sdk_billing_f", params, null);
    }

    /**
     * Every log line in this class goes through here, so changing the output or its level only
     * needs this one method.
     */
    private static void printMapLog(String log) {
        // Writes at debug level under TAG.
        Logger.d(TAG, log);
    }
}

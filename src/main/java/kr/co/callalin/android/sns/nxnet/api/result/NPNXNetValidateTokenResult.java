/*
 * Reply to token validation; only the shared result fields carry information.
 */
package kr.co.callalin.android.sns.nxnet.api.result;

public class NPNXNetValidateTokenResult extends NPNXNetResult {
}

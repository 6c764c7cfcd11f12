/*
 * Reply to the user-id call: Nexon.net user id and user number.
 */
package kr.co.callalin.android.sns.nxnet.api.result;

public class NPNXNetGetUserIdResult extends NPNXNetResult {
    public String user_id;
    public String user_no;
}

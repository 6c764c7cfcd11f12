/*
 * Reply to the profile-name call: user number and profile name.
 */
package kr.co.callalin.android.sns.nxnet.api.result;

public class NPNXNetGetProfileNameResult extends NPNXNetResult {
    public String user_no;
    public String profile_name;
}

/*
 * Unpacks each message posted to it and passes msg.what as the flag and msg.obj as the Uri to the
 * run method that subclasses provide.
 */
package kr.co.callalin.android.sns.daum;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public abstract class NPDaumOAuthLoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            int _what = msg.what;
            Uri uri = (Uri) msg.obj;
            run(_what, uri);
        }

    public abstract void run(int flag, Uri uri);
}

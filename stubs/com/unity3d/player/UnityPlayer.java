// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer from Unity's classes.jar,
// which no registry serves). There is no engine here: each UnitySendMessage reply is kept in order
// so that the start example and tests can read it, and is handed to an optional listener as it comes.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** The activity hosting the player; set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    /** One message sent to a game object of the engine's scene. */
    public static final class Reply {
        public final String object;
        public final String method;
        public final String message;

        Reply(String object, String method, String message) {
            this.object = object;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return object + "." + method + "(" + message + ")";
        }
    }

    public interface ReplyListener {
        void onReply(Reply reply);
    }

    private static final List<Reply> replies = new ArrayList<Reply>();
    private static ReplyListener listener;

    public static void UnitySendMessage(String object, String method, String message) {
        Reply reply = new Reply(object, method, message);
        ReplyListener current;
        synchronized (replies) {
            replies.add(reply);
            current = listener;
        }
        if (current != null) {
            current.onReply(reply);
        }
    }

    /** The replies sent so far, oldest first. */
    public static List<Reply> getReplies() {
        synchronized (replies) {
            return new ArrayList<Reply>(replies);
        }
    }

    public static void clearReplies() {
        synchronized (replies) {
            replies.clear();
        }
    }

    /** Called with each reply as it is sent (null to stop). */
    public static void setReplyListener(ReplyListener replyListener) {
        synchronized (replies) {
            listener = replyListener;
        }
    }
}

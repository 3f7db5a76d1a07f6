/*
 * Runnable that blocks whichever thread runs it for delayMs, then sends the handler a Message
 * carrying what and obj. An interrupt during the wait drops the message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class DelayedMessage implements Runnable {
    public Handler handler;
    public int what;
    public long delayMs;
    public Object obj;

    public DelayedMessage(Handler handler, int what, long delayMs, Object obj) {
        this.handler=handler;
        this.what=what;
        this.delayMs=delayMs;
        this.obj=obj;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMs);
        }catch (InterruptedException e){
            return;
        }
        handler.sendMessage(Message.obtain(handler, what, obj));
    }
}

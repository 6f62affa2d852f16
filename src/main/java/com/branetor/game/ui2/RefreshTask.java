/*
 * Runnable that fetches the progress log of the most recently set PrepListener and passes it to
 * the LoadingForm; run does nothing while no source is set.
 */
package com.branetor.game.ui2;

import com.branetor.app.screen.LoadingForm;
import com.branetor.game.session.PrepListener;
import com.branetor.game.session.PrepProgress;
import com.branetor.util.basic.Placeholder;

import java.util.Vector;

/**
 * Hands the progress log of the current source to the
 * loading form.
 *
 */
public class RefreshTask implements Runnable {
    private final LoadingForm consumer;
    private PrepListener source = null;
    private Placeholder lock = new Placeholder();
    
    public RefreshTask(LoadingForm consumer0) {
        consumer = consumer0;
    }
    
    public void setSource(PrepListener src0) {
        synchronized (lock) {
            source = src0;
        }
    }
    
    @Override
    public void run() {
        Vector<PrepProgress> messages = null;
        // Only the read of source is locked; handleMessages runs after the lock is released, so
        // setSource never waits on the consumer.
        synchronized(lock) {
            if(source != null) {
                messages = source.getProgressLog();
            }
        }
        if(messages != null) {
            consumer.handleMessages(messages);
        }
    }
}

package org.britenor.client.common.swing.components.popupbutton;

import java.util.EventListener;

/**
 * An <code>AsynchronousLoadListener</code> receives notification of asynchronous
 * load events.
 *
 */
public interface AsynchronousLoadListener extends EventListener {

    /**
     * Notifies the listener that loading of data has completed.
     *
     * @param cacnelled flag indicating if completion was due to cancellation
     */
    void completed(boolean cacnelled);

}

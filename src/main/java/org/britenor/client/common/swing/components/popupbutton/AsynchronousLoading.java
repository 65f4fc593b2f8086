package org.britenor.client.common.swing.components.popupbutton;

/**
 * An interface for components capable of asynchronous data loading.
 *
 */
public interface AsynchronousLoading {

    /**
     * Add an <code>AsynchronousLoadListener</code>.
     *
     * @param listener the listener to add.
     */
    void addAsynchronousLoadListener(AsynchronousLoadListener listener);

    /**
     * Remove an <code>AsynchronousLoadListener</code>.
     *
     * @param listener the listener to remove
     */
    void removeAsynchronousLoadListener(AsynchronousLoadListener listener);

    /**
     * Determines if a load is in progress.
     *
     * @return <code>true</code> if a load is in progress; otherwise <code>false</code>
     */
    boolean isLoading();
}

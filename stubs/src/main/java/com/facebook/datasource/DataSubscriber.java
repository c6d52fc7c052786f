package com.facebook.datasource;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * hears how a DataSource ends. */
public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);

    void onCancellation(DataSource<T> dataSource);
}

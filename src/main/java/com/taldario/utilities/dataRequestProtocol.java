package com.taldario.utilities;

/**
 * Receives the answer of a DataRequest (its caller).
 */
public interface dataRequestProtocol {
    void get_data(DataRequest dataRequest);
}

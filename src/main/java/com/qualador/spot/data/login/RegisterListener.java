/*
 * Callback that receives the Result of a registration attempt.
 */
package com.qualador.spot.data.login;

import com.qualador.spot.data.Result;

public interface RegisterListener {

    void onRegisterResult(Result result);
}

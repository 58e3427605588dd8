/*
 * Asks each time server listed in Constants.ntps in turn, with a 3000 timeout, and returns the
 * first client that succeeds, or null if none answers.
 */
package com.brisaro.common.callables;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.util.SntpClient;

import java.util.concurrent.Callable;

public class NtpCallable implements Callable<SntpClient> {
    @Override
    public SntpClient call() {
	SntpClient client = new SntpClient();
	for (String tryNtp : Constants.ntps) {
	    if (client.requestTime(tryNtp, 3000)) {
		return client;
	    }
	}
	return null;
    }
}

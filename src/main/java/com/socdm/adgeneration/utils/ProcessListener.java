/*
 * The callback that makePayLoad and AdIDUtils.checkProcess call once their work is done.
 */
package com.socdm.adgeneration.utils;

import java.util.EventListener;

public interface ProcessListener extends EventListener {

	void finishProcess();
}

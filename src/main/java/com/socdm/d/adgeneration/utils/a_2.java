package com.socdm.d.adgeneration.utils;

import java.util.EventListener;

public interface a_2 extends EventListener {

	void finishProcess();
}

/*
 * A Logback size trigger that rolls the log over once the active file's length reaches the
 * configured maximum size, whatever the event.
 */
package com.zaltarex.explore.util;

import ch.qos.logback.core.util.FileSize;

import java.io.File;

public class SizeBasedTriggeringPolicy<E> extends
		ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy<E> {
	
	@Override
	public boolean isTriggeringEvent(File activeFile, E event) {
		long size = FileSize.valueOf(getMaxFileSize()).getSize();
		if (activeFile.length() >= size) {
			return true;
		}else {
			return false;	
		}		
	}
}

/*
 * Checks that SmartLogger, set to KEEP_MAX with 100, sends the first message of a burst at once.
 * Of the messages that follow, it later sends only the one with the highest level, and then level
 * 8 logging stops. The listener asks for level 8 and collects every message it is sent.
 */
package fr.m2m.application.control;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import fr.deli.application.errtrace.Trace;
import fr.deli.application.errtrace.TraceListener;

class SmartLoggerTest
{
	@Test
	void firstMessageAtOnceThenTheKeptOneOfTheBurst() throws Exception
	{
		List<String> details = new CopyOnWriteArrayList<String>();
		TraceListener listener = new TraceListener() {
			public void log(String message, int level)
			{
				details.add(message);
			}

			public int getLogMask()
			{
				return 8;
			}
		};
		Trace.addTraceListener(listener);
		try
		{
			SmartLogger logger = new SmartLogger(SmartLogger.KEEP_MESSAGE.KEEP_MAX, 100);
			logger.logMessageDetail("first", 1);
			logger.logMessageDetail("high", 9);
			logger.logMessageDetail("low", 2);
			assertEquals("first", details.get(0));
			// Polls for at most 250 × 20 ms = 5 s, until the kept message has arrived and level 8
			// is no longer being logged.
			for (int i = 0; i < 250 && (!details.contains("high") || Trace.isLogging(8)); i++)
			{
				Thread.sleep(20);
			}
			assertTrue(details.contains("high"), details.toString());
			assertFalse(details.contains("low"));
			assertFalse(Trace.isLogging(8));
		}
		finally
		{
			Trace.removeTraceListener(listener);
		}
	}
}

package fr.m2m.lib.application.action;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ApplicationActionTest
{
	@Test
	void finishingAPhaseFinishesThePhasesStartedInIt()
	{
		ApplicationAction.ApplyAction outer = ApplicationAction.getAction("TestOuterPhase");
		ApplicationAction.ApplyAction inner = ApplicationAction.getAction("TestInnerPhase");
		AtomicInteger finished = new AtomicInteger();
		outer.addListenerForNextFinish(e -> finished.incrementAndGet());
		outer.start();
		inner.start();
		assertEquals(ApplicationAction.stateAction.Running, inner.getState());
		assertEquals("TestInnerPhase", ApplicationAction.getManagerAction().getLastAction().getName());
		assertTrue(ApplicationAction.isInStackAction(ApplicationAction.getManagerAction().getFullNameStackAction(), outer));

		outer.finished();
		assertEquals(ApplicationAction.stateAction.Finished, outer.getState());
		assertNotEquals(ApplicationAction.stateAction.Running, inner.getState());
		assertEquals(1, finished.get());
	}

	@Test
	void aRefusedRerunLeavesTheRunningPhaseInTheStack()
	{
		ApplicationAction.ApplyAction outer = ApplicationAction.getAction("TestRerunPhase");
		ApplicationAction.ApplyAction inner = ApplicationAction.getAction("TestUnderRerunPhase");
		outer.start();
		outer.start();
		assertEquals(ApplicationAction.stateAction.Running, outer.getState());
		inner.start();
		assertEquals(inner, ApplicationAction.getManagerAction().getLastAction());
		inner.finished();
		outer.start();
		assertEquals(ApplicationAction.stateAction.Running, outer.getState());
		inner.start();
		assertTrue(ApplicationAction.isInStackAction(ApplicationAction.getManagerAction().getFullNameStackAction(), outer));
		assertEquals(inner, ApplicationAction.getManagerAction().getLastAction());
		outer.finished();
	}
}

/*
 * Checks the phase stack of ApplicationAction: phases are looked up by name and started and
 * finished, and the manager action reports each change of the stack to its listeners. Listeners
 * for the next finish fire once. Phases and manager are static state, so each test uses phase
 * names of its own and finishes the outer phase it starts.
 */
package fr.m2m.lib.application.action;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
		// A next-finish listener fires once and is then dropped; the anonymous one below adds
		// itself back, so on the later finish only it fires, taking the count from 2 to 3.
		outer.addListenerForNextFinish(e -> finished.incrementAndGet());
		outer.addListenerForNextFinish(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				outer.addListenerForNextFinish(this); // for the finish after
				finished.incrementAndGet();
			}
		});
		ApplicationAction manager = ApplicationAction.getManagerAction();
		AtomicInteger changes = new AtomicInteger();
		manager.addListenerStatusChanged(new ApplicationAction.IActionListenerStackStatusChanged()
		{
			public void actionStackPerformed(ApplicationAction m, String status, ApplicationAction.CallingAction change, ApplicationAction.ApplyAction current)
			{
				// This listener removes itself during the first change, yet the counter added
				// after it must still be told of that change.
				m.removeListenerStatusChanged(this); // once only
			}
		});
		ApplicationAction.IActionListenerStackStatusChanged counter = (m, status, change, current) -> changes.incrementAndGet();
		manager.addListenerStatusChanged(counter);
		outer.start();
		inner.start();
		assertEquals(ApplicationAction.stateAction.Running, inner.getState());
		assertEquals("TestInnerPhase", ApplicationAction.getManagerAction().getLastAction().getName());
		assertTrue(ApplicationAction.isInStackAction(ApplicationAction.getManagerAction().getFullNameStackAction(), outer));

		// Finishing outer also ends inner, which was started inside it; with the two starts, the
		// counter sees four changes.
		outer.finished();
		assertEquals(ApplicationAction.stateAction.Finished, outer.getState());
		assertNotEquals(ApplicationAction.stateAction.Running, inner.getState());
		assertEquals(2, finished.get());
		assertEquals(4, changes.get()); // each change of the stack, the first one included
		manager.removeListenerStatusChanged(counter);
		outer.start();
		outer.finished();
		assertEquals(3, finished.get());
	}

	@Test
	void aRefusedRerunLeavesTheRunningPhaseInTheStack()
	{
		ApplicationAction.ApplyAction outer = ApplicationAction.getAction("TestRerunPhase");
		ApplicationAction.ApplyAction inner = ApplicationAction.getAction("TestUnderRerunPhase");
		outer.start();
		// Starting a phase that is already running is refused: outer stays Running and keeps its
		// place below the phases started after it.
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

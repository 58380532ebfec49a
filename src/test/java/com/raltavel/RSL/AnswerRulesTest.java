/*
 * Checks how an Action forwards onYes and onNo into its own hooks. TwoWays overrides the primary
 * and secondary actions, and Overridden replaces only execute. ran records each call in order.
 */
package com.raltavel.RSL;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * An Action is an AnswerInterface: yes runs execute (runPrimaryAction), no runs release
 * (runSecondaryAction); both id and type hold the constructor's value.
 */
public class AnswerRulesTest {

	private final List<String> ran = new ArrayList<String>();

	/**
	 * Logs id on yes and type on no, to show that both fields hold the constructor's 3.
	 */
	class TwoWays extends Action {
		TwoWays(int id) {
			super(id);
		}

		@Override
		public void runPrimaryAction() {
			ran.add("primary " + id);
		}

		@Override
		public void runSecondaryAction() {
			ran.add("secondary " + type);
		}
	}

	/**
	 * Overrides only execute, so its no answer falls to the inherited release path.
	 */
	class Overridden extends Action {
		Overridden(int type) {
			super(type);
		}

		@Override
		public void execute() {
			ran.add("execute " + type);
		}
	}

	@Test
	public void yesAndNoReachTheActionsNames() {
		AnswerInterface answer = new TwoWays(3);
		answer.onYes();
		answer.onNo();
		assertEquals("[primary 3, secondary 3]", ran.toString());
	}

	@Test
	public void executeAndReleaseCanBeOverridden() {
		AnswerInterface answer = new Overridden(1);
		answer.onYes();
		answer.onNo();
		// Only one entry, because onNo on Overridden adds nothing to ran.
		assertEquals("[execute 1]", ran.toString());
	}
}

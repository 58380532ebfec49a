package com.raltavel.RSL;

/**
 * The answer to a yes/no question asked through QuestionAlert. type tells the subclass which
 * question it answers.
 */
public abstract class AnswerInterface {

	protected int type;

	public AnswerInterface(int type) {
		this.type = type;
	}

	public abstract void onYes();

	public abstract void onNo();
}

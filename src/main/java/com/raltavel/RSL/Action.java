package com.raltavel.RSL;

/**
 * The other name of AnswerInterface: yes runs execute() (runPrimaryAction), no runs release()
 * (runSecondaryAction). id and type both hold the value given to the constructor.
 */
public abstract class Action extends AnswerInterface {

	protected int id;

	public Action(int id) {
		super(id);
		this.id = id;
	}

	@Override
	public void onYes() {
		execute();
	}

	@Override
	public void onNo() {
		release();
	}

	public void execute() {
		runPrimaryAction();
	}

	public void release() {
		runSecondaryAction();
	}

	public void runPrimaryAction() {
	}

	public void runSecondaryAction() {
	}
}

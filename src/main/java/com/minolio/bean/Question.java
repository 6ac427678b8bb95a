package com.minolio.bean;

import java.util.List;

/**
 * A question of an assessment: the object it assesses, its text, its answers and the score
 * of each answer. index is the chosen answer, -1 while none is chosen.
 */
public class Question {
	private String assessobject;
	private String title;
	private List<String> answerArray;
	private double[] scoreArray;
	private boolean isSelected;
	private int index = -1;

	public Question(String assessobject, String title, List<String> answerArray, double[] scoreArray) {
		this.assessobject = assessobject;
		this.title = title;
		this.answerArray = answerArray;
		this.scoreArray = scoreArray;
	}

	public String getAssessobject() {
		return assessobject;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getAnswerArray() {
		return answerArray;
	}

	/** The score of the chosen answer. */
	public double getScore() {
		return scoreArray[index];
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}

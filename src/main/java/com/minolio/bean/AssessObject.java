package com.minolio.bean;

import org.litepal.crud.DataSupport;

/**
 * One assessed object of an AssessReport: its score in percent and the suggestion for it.
 */
public class AssessObject extends DataSupport {
	private int id;
	private String name;
	private double score;
	private String suggestion;
	private AssessReport report;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public void setReport(AssessReport report) {
		this.report = report;
	}
}

/*
 * Holds one evaluation: option codes and text, a star value, the content and the time, with plain
 * accessors.
 */
package com.pingan.daijia4driver.bean;

public class EvaluateBean {
	
	/**
	 * evalOption and optionStr are stored separately, and nothing derives one from the other.
	 */
	private String evalOption;
	
	private String optionStr;
	
	/**
	 * A boxed Float, so a missing rating stays null, and unboxing it to a float then throws
	 * NullPointerException.
	 */
	private Float evalStar;
	
	private String evalContent;
	
	private String evalTime;

	public String getEvalOption() {
		return evalOption;
	}

	public void setEvalOption(String evalOption) {
		this.evalOption = evalOption;
	}

	public String getOptionStr() {
		return optionStr;
	}

	public void setOptionStr(String optionStr) {
		this.optionStr = optionStr;
	}

	public Float getEvalStar() {
		return evalStar;
	}

	public void setEvalStar(Float evalStar) {
		this.evalStar = evalStar;
	}

	public String getEvalContent() {
		return evalContent;
	}

	public void setEvalContent(String evalContent) {
		this.evalContent = evalContent;
	}

	public String getEvalTime() {
		return evalTime;
	}

	public void setEvalTime(String evalTime) {
		this.evalTime = evalTime;
	}
	
	
	

}

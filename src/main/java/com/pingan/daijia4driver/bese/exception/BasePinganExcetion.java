package com.pingan.daijia4driver.bese.exception;

/**
 * 自定义异常基类
 */
public interface BasePinganExcetion {

}

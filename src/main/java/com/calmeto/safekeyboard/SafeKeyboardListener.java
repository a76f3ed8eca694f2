/*
 * Callback pair: onComplete gets the encrypted input and its digit count; onCancel reports
 * closing.
 */
package com.calmeto.safekeyboard;

/**
 * 处理监听事件
 */
public interface SafeKeyboardListener {

    void onComplete(String keyValue, int length);

    void onCancel();

}

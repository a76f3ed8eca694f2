/*
 * Two constants, logpwd and bindphone, with no fields or behavior.
 */
package com.valvifen.qihoopay.page;

enum PassWordType {
    logpwd, bindphone
}

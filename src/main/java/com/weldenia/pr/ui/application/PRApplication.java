/*
 * Application class that adds nothing to the FrontiaApplication behaviour it inherits.
 */
package com.weldenia.pr.ui.application;

import com.baidu.frontia.FrontiaApplication;

public class PRApplication extends FrontiaApplication {

}

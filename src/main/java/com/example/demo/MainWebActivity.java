/*
 * Welcome screen's destination once the splash ad closes or fails.
 */
package com.example.demo;

import cn.sollevel.nativechannel.MainActivity;

public class MainWebActivity extends MainActivity {

}

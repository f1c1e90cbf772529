/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.obtevan.poetry.receiver;

public class KJPushReceiver {

}

/*
 * Declares a class with no fields or methods, so it carries no data.
 */
package com.eltadex.happyfarm.remote.model;

public class VmConf {
}

/*
 * Model class with no fields or methods.
 */
package com.eltadex.happyfarm.farm.model;

public class VmAccountInfo {
}

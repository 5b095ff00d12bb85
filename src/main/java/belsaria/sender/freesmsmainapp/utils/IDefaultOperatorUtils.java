/*
 * Country builds implement this to map a phone number, of any type, to its operator.
 */
package belsaria.sender.freesmsmainapp.utils;

import belsaria.sender.freesmsmainapp.oper.x.Operatorable;

/**
 * Tells which operator serves a phone number.
 */
public interface IDefaultOperatorUtils {

    Operatorable whichOperator(Object phoneObject);
}

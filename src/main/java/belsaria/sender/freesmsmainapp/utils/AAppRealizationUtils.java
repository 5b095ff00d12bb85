/*
 * Country builds implement this to give the shared main screen each operator's properties, looked
 * up by an Integer identifier.
 */
package belsaria.sender.freesmsmainapp.utils;

import belsaria.sender.freesmsmainapp.oper.x.IOperatorProperties;

/**
 * What each country build supplies to the shared main screen.
 */
public abstract class AAppRealizationUtils {

    public abstract IOperatorProperties getOperatorProperties(Integer operatorIdentificator);
}

/*
 * Resolves the operator for a phone; both lookups return the whole-Russia operator regardless of
 * input.
 */
package belsaria.sender.russia.ss.utils;

import belsaria.sender.freesmsmainapp.oper.x.Operatorable;
import belsaria.sender.freesmsmainapp.utils.IDefaultOperatorUtils;
import belsaria.sender.russia.ss.oper.ru.ASenderRu;

/**
 * получает оператор для телефона на основании его свойств/значений
 */
public class RuDefaultOperatorUtils implements IDefaultOperatorUtils {
    @Override
    @Deprecated
    public Operatorable whichOperator(Object phoneObject) {
        return ASenderRu.OPERATOR.WHOLE_RUSSIA;
    }

    /**
     * Neither argument is read, so every code and digit pair yields the same operator.
     */
    public ASenderRu.OPERATOR whichOperator      (int phoneCode, int firstDigit) {
        return ASenderRu.OPERATOR.WHOLE_RUSSIA;
    }
}

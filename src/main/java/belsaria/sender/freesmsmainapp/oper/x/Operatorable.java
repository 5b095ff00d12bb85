package belsaria.sender.freesmsmainapp.oper.x;

/**
 * Marks the operator enums of each country build, so shared code can hand an operator around.
 */
public interface Operatorable {
}

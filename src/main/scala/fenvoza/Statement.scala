/*
 * Abstract base class extended by statement nodes such as IfStatement and WhileStatement.
 */
package fenvoza

abstract class Statement

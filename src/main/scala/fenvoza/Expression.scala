/*
 * Base type for tree nodes; being unsealed, pattern matches can't be checked for exhaustiveness.
 */
package fenvoza

abstract class Expression

/*
 * Wraps a statement in a minimal two-class program, parses it and compares the main method's
 * statement with an expected tree.
 */
package fenvoza

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ParserTest {
  def parse(body: String) =
    Parser.parseString(s"class M { public static void main(String[] a) { $body } } class C { }")

  def statement(body: String) = parse(body).get.mainClass.statement

  def x(name: String) = InstanceExpression(name)

  @Test def precedenceAndAssociation(): Unit = {
    // "-" and "+" group from the left and "*" binds tighter: (a - b) + ((c * d) * 2).
    assertEquals(PrintStatement(AdditionExpression(SubtractionExpression(x("a"), x("b")),
      MultiplicationExpression(MultiplicationExpression(x("c"), x("d")), IntExpression(2)))),
      statement("System.out.println(a - b + c * d * 2);"))
    // "!" applies to the call made on a[i], "<" binds tighter than "&&", and the identifier my_val
    // keeps its underscore.
    assertEquals(AssignmentStatement("my_val", AndExpression(
      NotExpression(CallMethodExpression(ElementExpression(x("a"), x("i")), "f", List(x("b"), x("c")))),
      LTExpression(x("b"), LengthExpression(x("c"))))),
      statement("my_val = !a[i].f(b, c) && b < c.length;"))
  }

  @Test def rejectsChainedLessThanAndIfWithoutElse(): Unit = {
    // "<" does not chain, and an if needs an else.
    assertFalse(parse("x = a < b < c;").successful)
    assertFalse(parse("if (a) x = 1;").successful)
  }
}

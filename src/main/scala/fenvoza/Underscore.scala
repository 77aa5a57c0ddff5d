package fenvoza

import scala.util.parsing.combinator.lexical.StdLexical

/**
 * Mixed into Parser's lexer: an identifier may hold "_" wherever it may hold a letter, as in
 * my_val.
 */
trait Underscore extends StdLexical {
  override def identChar: Parser[Elem] = letter | elem('_')
}

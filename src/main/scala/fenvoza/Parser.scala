/*
 * Turns MiniJava source text into a tree of Program, class, method, statement and expression
 * objects using Scala parser combinators over the StdLexical token stream. parseString and
 * parseFile both run the top rule goal under phrase, so parsing succeeds only if all tokens are
 * consumed. Expressions descend a precedence ladder: and, then lessThan, additiveExp, times,
 * prefixExp, postfixExp and primaryExp, with each level folding repeated operators
 * left-associatively. Names are not resolved and types are not checked here.
 */
package fenvoza
import scala.util.parsing.combinator.syntactical._
import scala.util.parsing.combinator.lexical.StdLexical

/// Parser ///////////////////////////////////////////////////////////////
///                                                                    ///
/// Parser is responsible for lexical and syntactical analysis of      ///
/// MiniJava programs. Parser does not produce error if variable or    ///
/// method is not declared, or the type of expression is wrong.        ///
/////////////////////////////////////////////////////////////////////////
object Parser extends StandardTokenParsers {
  override val lexical = new StdLexical with Underscore

  // Delimiters listed here become single tokens, so "&&" is read as one operator rather than two
  // "&" characters.
  lexical.delimiters += (
    ";", "[", "]", "{", "}", "(", ")",
    ".", "=", "&&", "<", "+", "-", "*", ",", "!")


  // Reserved words are never returned as ident tokens, so "length", "int" or "this" cannot be used
  // as variable or method names.
  lexical.reserved += (
    "class", "extends", "public", "static", "void",
    "main", "String", "System", "out", "println", "if", "else", "while", "length",
    "int", "true", "false", "return", "boolean", "this", "new"
)
  /** parseString, parseFile take a string/file as input and tokenize the String/file.
    * tokenized content will then be parsed by Parser(goal),
    * if no error or exception is produced, parsing is success.
    */
  def parseString(str: String) = {
    val tokens = new lexical.Scanner(str)
    phrase(goal)(tokens)
  }

  def parseFile(file: java.io.File) = {
    val in = scala.io.Source.fromFile(file)
    // Lines are rejoined with "\n" so that tokens on adjacent lines stay separated, and the
    // finally block closes the source even if reading fails.
    val str = try in.getLines.mkString("\n") finally in.close()

    val tokens = new lexical.Scanner(str)
    phrase(goal)(tokens)
  }

  /**
   * The "new int [" alternative comes before "new ident ( )", and "int" is reserved, so array
   * creation is never read as class instantiation.
   */
  def primaryExp = (
    "new" ~ "int" ~ "[" ~> expression <~ "]" ^^ { case e => new NewIntArrayExpression(e) }
    | "new" ~> ident <~ "(" ~ ")" ^^ { case s => new NewInstanceExpression(s) }
    | "(" ~> expression <~ ")" ^^ { case e => new ParanthesesExpression(e) }
    | "this" ^^ { case _ => new ThisExpression() }
    | "true" ^^ { case _ => new BooleanExpression(true) }
    | "false" ^^ { case _ => new BooleanExpression(false) }
    | numericLit ^? ({ case s if s.toIntOption.isDefined => new IntExpression(s.toInt) }, s => s"int literal out of range: $s")
    | ident ^^ { case s => new InstanceExpression(s) }
  )

  def postfixExp: Parser[Expression] = (
    primaryExp ~ rep(
        "[" ~ expression ~ "]"
      | "." ~ ident ~ "(" ~ repsep(expression, ",") ~ ")"
      | "." ~ "length"
    ) ^^ { case (first ~ postfixes) =>
      // Postfixes apply from left to right: a[0].f(1).length becomes Length(Call(Element(a, 0), f,
      // [1])).
      postfixes.foldLeft(first) {
        (prim, post) =>
          post match {
            case "[" ~ (index: Expression) ~ "]" => new ElementExpression(prim, index)
            case "." ~ (name: String) ~ "(" ~ (args: List[Expression @unchecked]) ~ ")" => new CallMethodExpression(prim, name, args)
            // Only the ".length" form reaches this fallback, because the other two postfix shapes
            // are matched above.
            case _ => new LengthExpression(prim)
          }
      }
    }
  )

  def not: Parser[Expression] = (
    rep1("!") ~ postfixExp ^^ {
      // Each "!" wraps once, so "!!x" gives Not(Not(x)). The operand is a postfixExp, so "!a < b"
      // compares Not(a) with b.
      case nots ~ e => nots.foldLeft(e)((e, _) => new NotExpression(e))
    }
  )

  def prefixExp = (
      not
    | postfixExp
  )

  def times: Parser[Expression] = (
      prefixExp ~ rep1("*" ~> prefixExp) ^^ {
        // Because of rep1, this branch fails when there is no "*", and the plain prefixExp
        // alternative is used instead. a*b*c folds to Mul(Mul(a, b), c).
        case first ~ rest => rest.foldLeft(first)(new MultiplicationExpression(_,_))
      }
    | prefixExp
  )

  def additiveExp = (
      times ~ rep1("+" ~ times | "-" ~ times) ^^ {
        // a-b+c folds to Add(Sub(a, b), c), which keeps the usual left associativity.
        case first ~ rest => rest.foldLeft(first) {
          case (x, "+" ~ y) => new AdditionExpression(x, y)
          case (x, "-" ~ y) => new SubtractionExpression(x, y)
        }
      }
    | times
  )

  /**
   * Only one "<" is accepted per comparison; in a<b<c the second "<" is left unconsumed.
   */
  def lessThan = (
      additiveExp ~ "<" ~ additiveExp ^^ { case e1 ~ "<" ~ e2 => new LTExpression(e1, e2) }
    | additiveExp
  )

  def and = (
    lessThan ~ rep("&&" ~> lessThan) ^^ {
      case first ~ rest =>
        // With no "&&", the single operand is returned unwrapped.
        if (rest == Nil) first
        else rest.foldLeft(first)(new AndExpression(_,_))
    }
  )

  def expression = (
    and
  )

  /** statement
    * Terminals: "{", "}", "if", "(", ")", "else", "while", "System", ".", "out",
    *            "println", "(", ")", ";", "=", "[", "]", ";", "=", ";"
    * Non-terminals: statement, expression
    */
  def statement: Parser[Statement] = (
    "{" ~> rep(statement) <~ "}" ^^ { case list => new BlockStatement(list) }
    | ("if" ~ "(" ~ expression ~ ")" ~ statement ~ "else" ~ statement ^^ {
        // An "if" requires an "else" branch.
        case "if" ~ "(" ~ cond ~ ")" ~ thenStatement ~ "else" ~ elseStatement
             => new IfStatement(cond, thenStatement, elseStatement)
      }
    )
    | ("while" ~ "(" ~ expression ~ ")" ~ statement ^^ {
        case "while" ~ "(" ~ cond ~ ")" ~ body => new WhileStatement(cond, body)
      }
    )
    | "System" ~ "." ~ "out" ~ "." ~ "println" ~ "(" ~> expression <~ ")" ~ ";" ^^
        { case e => new PrintStatement(e) }
    | ident ~ "=" ~ expression ~ ";" ^^
        { case name ~ "=" ~ value ~ ";" => new AssignmentStatement(name, value) }
    | ident ~ "[" ~ expression ~ "]" ~ "=" ~ expression ~ ";" ^^ {
        case name ~ "[" ~ index ~ "]" ~ "=" ~ value ~ ";"
        => new ArrayAssignmentStatement(name, index, value)
      }
  )

  /**
   * "int [ ]" must come before "int". Otherwise "int" would succeed alone, the following "[" would
   * then break the enclosing declaration, and the alternatives would not be retried.
   */
  def typeDeclaration = (
      "int" ~ "[" ~ "]" ^^ { case "int" ~ "[" ~ "]" => new IntArrayType }
    | "boolean" ^^ { case "boolean" => new BooleanType }
    | "int" ^^ { case "int" => new IntType }
    | ident ^^ { case s => new ClassType(s) }
  )

  def methodDeclaration = (
    "public" ~ typeDeclaration ~ ident ~ "(" ~ repsep(argument, ",") ~ ")"~"{"~rep(varDeclaration)~rep(statement)~"return"~expression~";"~"}" ^^ {
      case "public"~t~name~"("~args~")"~"{"~vars~stmts~"return"~e~";"~"}" =>
        new MethodDeclaration(t, name, args, vars, stmts, e)
    }
  )

  def argument = (
    typeDeclaration ~ ident ^^ { case t ~ name => new Argument(t, name) }
  )

  def varDeclaration: Parser[VarDeclaration] = (
    typeDeclaration ~ ident ~ ";" ^^ { case t ~ name ~ ";" => new VarDeclaration(t, name) }
  )

  def classDeclaration = (
    "class" ~ ident ~ "{" ~ rep(varDeclaration) ~ rep(methodDeclaration) ~ "}" ^^ {
      case "class" ~ name ~ "{" ~ vars ~ methods ~ "}" => new ClassDeclaration(name, vars, methods)
    }
  )

  def mainClass = (
    "class" ~ ident ~ "{" ~ "public" ~ "static" ~
    "void" ~ "main" ~ "(" ~ "String" ~ "[" ~ "]" ~
    ident ~ ")" ~ "{" ~ statement ~ "}" ~ "}" ^^ {
      case "class" ~ name ~ "{" ~ "public" ~ "static" ~
        "void" ~ "main" ~ "(" ~ "String" ~ "[" ~ "]" ~
        arg ~ ")" ~ "{" ~ body ~ "}" ~ "}" => new MainClass(name, arg, body)
    }
  )

  def goal = (
    mainClass ~ rep1(classDeclaration) ^^ { case m ~ classes => new Program(m, classes) }
  )
}

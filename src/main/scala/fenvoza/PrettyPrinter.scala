/*
 * Turns a program's syntax tree back into source text by recursive descent: getString matches each
 * node kind, calls itself on every nested node and joins the pieces by string concatenation. The
 * whole program is wrapped in start and end marker comments. Classes and method bodies are laid
 * out over several lines, most simple statements end their own line, and expressions are printed
 * inline. No state is kept between calls, so any subtree can be printed on its own.
 */
package fenvoza

object PrettyPrinter {

  /**
   * Matches on Any, so a value with no case here, including a null, throws a MatchError.
   */
  def getString(value: Any): String = value match {
    case Program(mainClass, otherClasses) =>
      "//--Start--\n" + getString(mainClass) + otherClasses.foldLeft("\n"){case (s,declaration) =>s+getString(declaration)}+"\n//--End--"
    case MainClass(name, argumentName, statement) =>
      "class "+name+" {\n"+"public static void main(String[] "+argumentName+") {\n"+getString(statement)+"}\n"+"}"
    case ClassDeclaration(name, classVariables,classMethods)=>
      "class "+name+" {\n"+classVariables.foldLeft(""){case (s,d) =>s+getString(d)}+
      classMethods.foldLeft(""){case (s,d) =>s+getString(d)}+"}"
    case VarDeclaration(tpe, name) =>
      getString(tpe)+" "+name+";\n"
    case Argument(tpe, name) =>
      getString(tpe)+" "+name
    case MethodDeclaration(returnType, name, arguments, variables, statements, returnExpression) =>
      "public "+getString(returnType)+" "+name+"("+(if(!arguments.isEmpty) {
        // The fold is seeded with the first argument's text and puts "," before each later one, so
        // two arguments print as "int a,boolean b" with no trailing comma. The isEmpty check comes
        // first because head throws on an empty list.
        arguments.tail.foldLeft(getString(arguments.head)){case (s,a) => s+","+getString(a)}
      }
      else "")+") {\n"+
      variables.foldLeft(""){case (s,d) =>s+getString(d)}+
      statements.foldLeft(""){case (s,st) =>s+getString(st)}+
      "return "+getString(returnExpression)+";\n"+
      "}\n"
    case IntArrayType() =>
      "int[]"
    case BooleanType() =>
      "boolean"
    case IntType() =>
      "int"
    case ClassType(name) =>
      name
    case BlockStatement(statements) =>
      "{"+statements.foldLeft(""){case (s,statement) => s+getString(statement)}+"}"
    // No separator is added before "else"; it relies on ifTrue's text ending in "}" or a newline.
    case IfStatement(test, ifTrue, ifFalse) =>
      "if ("+getString(test)+") "+getString(ifTrue)+"else "+getString(ifFalse)+""
    case WhileStatement(test, toExecute) =>
      "while ("+getString(test)+") "+getString(toExecute)+"\n"
    case PrintStatement(message) =>
      "System.out.println("+getString(message)+");\n"
    case AssignmentStatement(variableName, assignment) =>
      variableName+" = "+getString(assignment)+";\n"
    case ArrayAssignmentStatement(variableName, arrayLength, assignment) =>
      variableName+"["+getString(arrayLength)+"] = "+getString(assignment)+";\n"
    // Binary operators print without brackets, so grouping shows only where the tree holds a
    // ParanthesesExpression: MultiplicationExpression(AdditionExpression(1, 2), 3) prints "1 + 2 *
    // 3".
    case AndExpression(firstArgument, secondArgument) =>
     getString(firstArgument) +" && "+ getString(secondArgument)
    case AdditionExpression(firstArgument, secondArgument) =>
      getString(firstArgument) +" + "+ getString(secondArgument)
    case SubtractionExpression(firstArgument, secondArgument) =>
      getString(firstArgument) +" - "+ getString(secondArgument)
    case MultiplicationExpression(firstArgument, secondArgument) =>
      getString(firstArgument) +" * "+ getString(secondArgument)
    case LTExpression(firstArgument, secondArgument) =>
      getString(firstArgument) +" < "+ getString(secondArgument)
    case IntExpression(value) =>
      value toString
    case BooleanExpression(value) =>
      value toString
    case InstanceExpression(variableName) =>
     variableName
    case ThisExpression() =>
      "this"
    case NewIntArrayExpression(length) =>
      "new int["+getString(length)+"]"
    case NewInstanceExpression(className) =>
      "new "+className+"()"
    case NotExpression(negate) =>
      "!"+getString(negate)
    case ParanthesesExpression(expression) =>
      "("+getString(expression)+")"
    case LengthExpression(instanceName) =>
      // instanceName is itself a node and is printed recursively before ".length" is appended.
      getString(instanceName)+".length"
    case ElementExpression(array, element) =>
      getString(array)+"["+getString(element)+"]"
    case CallMethodExpression(instance, functionName, arguments) =>
      // Same rule as method declarations: no arguments gives "()", otherwise comma-joined with no
      // spaces.
      getString(instance)+"."+functionName+"("+(if(!arguments.isEmpty) {
        arguments.tail.foldLeft(getString(arguments.head)){case (s,a) => s+","+getString(a)}
      }
      else "")+")"
  }

}

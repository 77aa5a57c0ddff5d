/*
 * Type checks a parsed program in two passes that share the symbolTable field. getSymbolTable
 * resets the table and walks the tree with fillSymbolTable, which records each class's fields and
 * methods and each method's params, locals, ordered formals and frame. checkTypes then walks the
 * same tree with typeMatch, which finds classes, methods and variable types in that table.
 * getSymbolTable must therefore run before checkTypes, or class and method lookups come back None
 * and a later .get throws. Type errors end the check with an IllegalArgumentException; print dumps
 * the table to standard output.
 */
package fenvoza
import scala.collection.mutable
import jvm._

class TypeChecking{
  /**
   * Shared state between the passes: getSymbolTable replaces it, and typeMatch and getVarType read
   * from it.
   */
  var symbolTable = SymbolTreeClasses(new mutable.HashMap[String,SymbolTreeClass]())

  /**
   * Returns Some(type) for expressions and typed declarations, and None for programs, classes and
   * statements. currentClass and currentMethod set the scope that variable names resolve in. Many
   * branches call .get on a sub-result, so an operand whose type is None throws
   * NoSuchElementException, not IllegalArgumentException.
   */
  def typeMatch(value : Any, currentClass : Option[SymbolTreeClass], currentMethod : Option[SymbolTreeMethod]): Option[Type] = {
    // The match has no default case, so a node of any other kind throws MatchError.
    value match {
      case Program(mainClass,otherClasses) =>
        // Each class is checked with its own table entry and no method scope.
        typeMatch(mainClass,symbolTable.classes.get(mainClass.name),None)
        otherClasses.foreach{case (declaration) =>
          typeMatch(declaration,symbolTable.classes.get(declaration.name),None)}
        None

      case MainClass(name, argumentName, statement) => {
        typeMatch(statement, currentClass, currentMethod)
        None
      }
      case ClassDeclaration(name, classVariables, classMethods) => {

        // Field declarations only give back their declared type; nothing in them is checked.
        classVariables.foreach { case (variable) => typeMatch(variable, currentClass, None) }
        classMethods.foreach { case (method) =>
          // Each method is checked with its own entry as currentMethod, so its params and locals
          // can be resolved.
          typeMatch(method, currentClass, currentClass.get.methods.get(method.name))
        }
        None
      }
      case VarDeclaration(varType, name) => Some(varType)
      case Argument(varType, name) => Some(varType)
      case MethodDeclaration(returnType, name, arguments, variables, statements, returnExpression) => {
        // Statements are checked first; the return expression must then have exactly the declared
        // type. For example, a method declared int that returns true yields Some(BooleanType()) !=
        // Some(IntType()) and throws. A None result, such as an unknown variable, fails in the
        // same way.
        statements.foreach { case (statement) => typeMatch(statement, currentClass, currentClass.get.methods.get(name))}
        if (typeMatch(returnExpression, currentClass, currentMethod) != Some(returnType))
          // The message calls typeMatch a second time on the return expression.
          throw new IllegalArgumentException(s"RETURN Expression failed in $name returnType: $returnType != ${typeMatch(returnExpression, currentClass, currentMethod)} return:$returnExpression")
        Some(returnType)
      }

      case BlockStatement(statements) => {
        statements.foreach { case (statement) => typeMatch(statement, currentClass, currentMethod) }
        None
      }
      case IfStatement(test, ifTrue, ifFalse) => {
        // The condition must be boolean; both branches are then checked in the same scope.
        typeMatch(test, currentClass, currentMethod).get match {
          case BooleanType() => case _ =>
            throw new IllegalArgumentException(s"IF Expression failed$test")
        }
        typeMatch(ifTrue, currentClass, currentMethod)
        typeMatch(ifFalse, currentClass, currentMethod)
        None
      }
      case WhileStatement(test, ifTrue) => {
        // The loop condition must be boolean, as in the if case.
        typeMatch(test, currentClass, currentMethod).get match {
          case BooleanType() => case _ =>
            throw new IllegalArgumentException(s"IF Expression failed$test")
        }
        typeMatch(ifTrue, currentClass, currentMethod)
        None
      }
      case PrintStatement(message) => {
        // Only int values can be printed; a boolean or array argument throws.
        typeMatch(message, currentClass, currentMethod).get match {
          case IntType() => case _ =>
            throw new IllegalArgumentException(s"PRINT Expression failed$message")
        }
        None
      }
      case AssignmentStatement(variableName, assignment) => {
        // The value's type must equal the variable's declared type exactly. Because getVarType
        // gives None for an unknown variable name, the .get that follows throws.
        val exp = typeMatch(assignment, currentClass, currentMethod).get
        val exp2 = getVarType(variableName, currentClass, currentMethod).get
        if (exp != exp2)
          throw new IllegalArgumentException(s"ASSIGNMENT Expression failed$variableName$assignment $exp $exp2")
        None
      }
      case ArrayAssignmentStatement(variableName, arrayLength, assignment) => {
        // The stored value must be an int.
        val exp = typeMatch(assignment, currentClass, currentMethod).get
        val exp2 = IntType()
        if (exp != exp2)
          throw new IllegalArgumentException(s"ARRAYASSIGNMENT Expression failed$variableName$assignment $exp $exp2")
        // The target must be an int array, and the index an int.
        getVarType(variableName, currentClass, currentMethod).get match {case IntArrayType() => case _ => throw new IllegalArgumentException(s"ARRAYASSIGNMENT Expression failed$variableName" )}
        typeMatch(arrayLength, currentClass, currentMethod).get match {case IntType() => case _ => throw new IllegalArgumentException(s"ARRAYASSIGNMENT Expression failed$arrayLength" )}
        None
      }

      case AndExpression(firstArgument, secondArgument) => {
        val exp1 = typeMatch(firstArgument, currentClass, currentMethod).get
        val exp2 = typeMatch(secondArgument, currentClass, currentMethod).get
        // The first test catches mixed operand types. The second catches two operands of the same
        // non-boolean type: for int && int, exp1 == exp2, but it is not BooleanType, so it throws.
        if (exp1 != exp2 || (exp1 match{ case BooleanType() => false case _ => true})) {
          throw new IllegalArgumentException(s"And Expression failed$exp1")
        }
        Some(BooleanType())
      }
      case AdditionExpression(firstArgument, secondArgument) => {
        val exp1 = typeMatch(firstArgument, currentClass, currentMethod).get
        val exp2 = typeMatch(secondArgument, currentClass, currentMethod).get
        // Both operands must be int, so the result returned through exp1 is always IntType.
        if (exp1 != exp2 || (exp1 match{ case IntType() => false case _ => true})) {
          throw new IllegalArgumentException(s"Addition Expression failed$exp1")
        }
        Some(exp1)
      }
      case SubtractionExpression(firstArgument, secondArgument) => {
        val exp1 = typeMatch(firstArgument, currentClass, currentMethod).get
        val exp2 = typeMatch(secondArgument, currentClass, currentMethod).get
        // Same rule as addition.
        if (exp1 != exp2|| (exp1 match{ case IntType() => false case _ => true})) {
          throw new IllegalArgumentException(s"Subtraction Expression failed$exp1")
        }
        Some(exp1)
      }
      case MultiplicationExpression(firstArgument, secondArgument) => {
        val exp1 = typeMatch(firstArgument, currentClass, currentMethod).get
        val exp2 = typeMatch(secondArgument, currentClass, currentMethod).get
        // Same rule as addition.
        if (exp1 != exp2|| (exp1 match{ case IntType() => false case _ => true})) {
          throw new IllegalArgumentException(s"Multiplication Expression failed$exp1")
        }
        Some(exp1)
      }
      case LTExpression(firstArgument, secondArgument) => {
        val exp1 = typeMatch(firstArgument, currentClass, currentMethod).get
        val exp2 = typeMatch(secondArgument, currentClass, currentMethod).get
        // Compares two ints and yields a boolean: 1 < 2 gives Some(BooleanType()).
        if (exp1 != exp2|| (exp1 match{ case IntType() => false case _ => true}))
          throw new IllegalArgumentException(s"LT Expression failed$exp1")
        Some(BooleanType())
      }
      case IntExpression(intValue) => Some(IntType())
      case BooleanExpression(booleanValue) => Some(BooleanType())
      // A bare name resolves through getVarType and gives None when the name is not found.
      case InstanceExpression(variableName) => getVarType(variableName, currentClass, currentMethod)
      // this has the type of the class being checked.
      case ThisExpression() => Some(ClassType(currentClass.get.name))
      case NewIntArrayExpression(expression) => {
        val exp1 = typeMatch(expression, currentClass, currentMethod).get
        exp1 match {case IntType() => case _ => throw new IllegalArgumentException(s"NewIntArray Expression failed $exp1" )}
        Some(IntArrayType())
      }
      // The class name is not looked up here; an unknown class fails later, when a method is
      // called on the instance.
      case NewInstanceExpression(className) => Some(ClassType(className))
      case NotExpression(negate) => {
        val exp1 = typeMatch(negate, currentClass, currentMethod).get
        exp1 match {
          case BooleanType() =>
          case _ => throw new IllegalArgumentException(s"Not Expression failed $exp1$currentMethod")}
        Some(BooleanType())
      }
      // Parentheses pass their inner type through unchanged.
      case ParanthesesExpression(expression) => {
        typeMatch(expression,currentClass,currentMethod)
      }
      case LengthExpression(instanceName) => {
        val exp1 = typeMatch(instanceName, currentClass, currentMethod).get
        exp1 match {
          // Only an int array has a length.
          case IntArrayType() => case _ => throw new IllegalArgumentException(s"Length Expression failed $exp1" )
        }
        Some(IntType())
      }
      case ElementExpression(array, element) => {
        val exp1 = typeMatch(array, currentClass, currentMethod).get
        val exp2 = typeMatch(element, currentClass, currentMethod).get
        exp1 match {case IntArrayType() => case _ => throw new IllegalArgumentException(s"Element Expression failed $exp1" )}
        exp2 match {case IntType() => case _ => throw new IllegalArgumentException(s"Element Expression failed $exp1" )}
        // After both checks exp2 is IntType, so the element type returned is int.
        Some(exp2)
      }
      case CallMethodExpression(instance, functionName, arguments) => {
              val exp1 = typeMatch(instance, currentClass, currentMethod).get
              // The receiver must have a class type; an int or array receiver throws
              // ClassCastException on this cast.
              val name = exp1.asInstanceOf[ClassType].name
              // Only the receiver's own class is searched for the method. A missing class or
              // method throws NoSuchElementException.
              val func = symbolTable.classes.get(name).get.methods.get(functionName).get
              val argumentTypes = for (argument <- arguments) yield typeMatch(argument, currentClass, currentMethod).get
              val formalTypes = for (argument <- func.formalList) yield argument._2
              // The lists are compared in order, so count and order both matter. For example,
              // f(int a, boolean b) called as f(1, 2) compares List(IntType(), IntType()) with
              // List(IntType(), BooleanType()) and throws.
              if (argumentTypes != formalTypes)
                throw new IllegalArgumentException(s"Arguments in methodcall are not correct $argumentTypes $formalTypes $exp1")
              Some(func.returnType)
            }
    }
  }
  def checkTypes(programTree : Program): Unit =
    // Entry point for the second pass; the table must already be filled from the same program.
    typeMatch(programTree,None,None)

  // Looks the name up in the method's params, then its locals, then the class fields
  def getVarType(name : String, currentClass : Option[SymbolTreeClass], currentMethod : Option[SymbolTreeMethod]) : Option[Type] =
    // Params shadow locals, which shadow fields. With no method in scope only fields are searched,
    // and a name that is found nowhere gives None. A None currentClass throws on .get.
    currentMethod match {
      case Some(method) =>
        if (method.params.contains(name))
          Some(method.params(name)._1)
        else if (method.locals.contains(name))
          Some(method.locals(name)._1)
        else currentClass.get.fields.get(name).map(_._1)
      case None => currentClass.get.fields.get(name).map(_._1)
    }

  /**
   * Recursive dump of the table. Keys come out in HashMap iteration order, not in declaration
   * order. Entries are printed as Options of (type, access) pairs.
   */
  def print(tree : SymbolTree) {
    tree match {
      case SymbolTreeClasses(classes) => classes.keys.foreach{ x =>
        println(s"class:$x")
        print(classes.get(x).get)}

      case SymbolTreeClass(name,fields,methods,record) => {
        println(" fields")
        fields.keys.foreach{ x =>
          println(s"  $x ${fields.get(x)}")}
        println(" methods")
        methods.keys.foreach{ x =>
          println(s"  $x")
          print(methods.get(x).get)}
      }
      case SymbolTreeMethod(name,params,locals,returnType,formalList,frame) => {
        println("   params")
        params.keys.foreach{ x =>
          println(s"   $x ${params.get(x)}")}
        println("   local variables")
        locals.keys.foreach{ x =>
          println(s"   $x ${locals.get(x)}")}
      }

    }
  }

  /**
   * First pass. tree is the node that receives new entries: the root for classes, a class entry
   * for fields and methods, and a method entry for params and locals. A node of the wrong kind
   * raises ClassCastException or MatchError.
   */
  def fillSymbolTable(value : Any,tree : SymbolTree): Unit = {
    value match {
      case Program(mainClass,otherClasses) =>
        fillSymbolTable(mainClass, tree)
        otherClasses.foreach { case (declaration) => fillSymbolTable(declaration, tree) }


      case MainClass(name, argumentName, statement) => {
        // The main class gets empty field and method tables; its argument name and statement are
        // not recorded.
        val mainClass = SymbolTreeClass(name, new mutable.HashMap[String,(Type,fenvoza.frame.VMAccess)](), new mutable.HashMap[String,SymbolTreeMethod](), new Record(name))
        tree.asInstanceOf[SymbolTreeClasses].classes += (name -> mainClass)
      }

      case ClassDeclaration(name, classVariables, classMethods) => {
        val theClass = SymbolTreeClass(name, new mutable.HashMap[String,(Type,fenvoza.frame.VMAccess)](),new mutable.HashMap[String,SymbolTreeMethod](),new Record(name))
        // The class entry is filled completely before it is added to the root. A repeated class
        // name replaces the earlier entry.
        classVariables.foreach { case (variable) => fillSymbolTable(variable,theClass) }
        classMethods.foreach { case (method) => fillSymbolTable(method,theClass) }

        tree.asInstanceOf[SymbolTreeClasses].classes += (name -> theClass)
      }

      case VarDeclaration(varType, name) => {
        tree match {
          // A field gets its access from the class record, and a local gets its access from the
          // method's frame; each is stored with its type. A repeated name overwrites the earlier
          // entry.
          case SymbolTreeClass(_,fields,_,record) => fields += (name -> (varType,record.allocField(name,varType)))
          case SymbolTreeMethod(_,_,locals,_,_,frame) => locals += (name -> (varType,frame.allocLocal(name,varType)))
        }
      }

      case Argument(varType, name) => {
        tree match {
          // Arguments are accepted only under a method entry; any other tree throws MatchError.
          case SymbolTreeMethod(_,params,_,_,_,frame) => params += (name -> (varType,frame.allocFormal(name,varType)))
        }
      }

      case MethodDeclaration(returnType, name, arguments, variables, statements, returnExpression) => {
        val theClass = tree.asInstanceOf[SymbolTreeClass]
        val formalList = for (argument <- arguments) yield (argument.name, argument.varType)
        // formalList holds (name, type) pairs in declaration order. It feeds both the method's
        // formalList, used for call checks, and the Frame.
        val theMethod = SymbolTreeMethod(name,new mutable.HashMap[String,(Type,fenvoza.frame.VMAccess)](),new mutable.HashMap[String,(Type,fenvoza.frame.VMAccess)](),returnType,formalList,new Frame(name,formalList,returnType))

        // Params are registered before locals, so the frame receives every allocFormal before any
        // allocLocal. Method bodies are not visited in this pass.
        arguments.foreach { case (argument) => fillSymbolTable(argument, theMethod) }
        variables.foreach { case (variable) => fillSymbolTable(variable, theMethod) }

        // A repeated method name in the same class replaces the earlier method.
        theClass.methods += (name -> theMethod)
      }

    }
  }
  def getSymbolTable(tree : Program) : SymbolTreeClasses = {
    // The table is recreated on each call, so entries from an earlier program do not carry over
    // into the one typeMatch reads.
    symbolTable = SymbolTreeClasses(new mutable.HashMap[String,SymbolTreeClass]())
    fillSymbolTable(tree,symbolTable)

    symbolTable
  }
}

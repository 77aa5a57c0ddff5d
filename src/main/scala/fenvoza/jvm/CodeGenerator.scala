/*
 * Turns a Minijava-style syntax tree into JVM assembly text and writes one ".j" file per class.
 * generate pattern-matches on each node and calls itself on child nodes. It passes down the
 * current class and method symbol entries so that findVariable can resolve names to VMAccess
 * objects, which give the declare, load and store text. Program drives the walk: the main class
 * first, then each other class. The mutable counter gotonr is shared by every branching construct,
 * so label names depend on the order in which nodes are visited.
 */
package fenvoza.jvm
import java.io._
import fenvoza._
import fenvoza.frame.VMAccess

/**
 * Code generator. It basically takes the expressions in the Minijava Syntax
 * and matches them into instructions for the hardware.
 * 
 */
class CodeGenerator(typechecker : TypeChecking, symbolTable : SymbolTreeClasses) {

  /**
   * Label counter shared by If, While, And, LT and Not. It is incremented before use, so the first
   * label suffix is 2. Each construct copies its number into gtonr before recursing, so nested
   * constructs bump the counter without changing the outer labels.
   */
  var gotonr : Int = 1
  
  /**
   * Looks in method params first, then method locals, then fields of the current class, so a param
   * or local hides a field of the same name. With no method, only fields are searched. An unknown
   * name throws, and so does a None class once it reaches the field lookup.
   */
  def findVariable(name : String, currentClass : Option[SymbolTreeClass] , currentMethod : Option[SymbolTreeMethod]) : VMAccess = 
   currentMethod match {
    case Some(method) => 
      if(method.params.contains(name)) 
        method.params.get(name).get._2
      else if(method.locals.contains(name))
        method.locals.get(name).get._2
      else 
        currentClass.get.fields.get(name) match {
        case Some(field) => field._2
        case None => throw new Exception("COULD NOT FIND THE VARIABLE")
      }
    case None => 
      currentClass.get.fields.get(name) match {
        case Some(field) => field._2
        case None => throw new Exception("COULD NOT FIND THE VARIABLE")
      }
  }
  
  def generate(value : Any, currentClass : Option[SymbolTreeClass] , currentMethod : Option[SymbolTreeMethod]): String = value match {
    case Program(mainClass, otherClasses) => {
      // Main is generated with no method, so names in its statement resolve only against the main
      // class's fields.
      val mstr = generate(mainClass, symbolTable.classes.get(mainClass.name),None)
      val str = otherClasses map (x => {"\n\n" + generate(x, symbolTable.classes.get(x.name),None) })
      mstr + str.mkString
    }
    
    case MainClass(name, argumentName, statement) => {
      // Writes to a file named after the class plus ".j" in the working directory, replacing any
      // existing file.
      val out = new PrintWriter(new FileWriter(name + ".j"))
      // Main gets fixed limits of 2 locals and a stack of 100, and a default constructor that only
      // calls Object's.
      val result = ".class " + name + "\n" +
                    ".super java/lang/Object\n" +
                    ".method public <init>()V\n" +
                    "\taload_0\n" +
                    "\tinvokespecial java/lang/Object/<init>()V\n" +
                    "\treturn\n" +
                    ".end method\n" +
                    ".method public static main([Ljava/lang/String;)V\n" +
                    ".limit locals 2\n"+
                    ".limit stack 100 \n" +
                    generate(statement,currentClass, currentMethod) +
                    "\treturn\n"+
                    ".end method"
      out.write(result)
      out.close()
      result
    }

     // Writes the class to its own file and returns an empty string, so the text Program returns
     // holds only the main class and the separators. Each method is generated with its own symbol
     // entry, looked up by name.
     case ClassDeclaration(name, classVariables, classMethods) => {
       val out = new PrintWriter(new FileWriter(name + ".j"))
       val result = ".class " + name + "\n" +
       ".super java/lang/Object\n" +
       classVariables.foldLeft("")((x,y) => { x + findVariable(y.name, currentClass, None).declare + "\n" }) +
       ".method public <init>()V\n" +
       "\taload_0\n" +
       "\tinvokespecial java/lang/Object/<init>()V\n" +
       "\treturn\n" +
       ".end method\n" +
       classMethods.foldLeft("")((x,y) => { x + generate(y, currentClass,currentClass.get.methods.get(y.name)) }) 
       out.write(result)
       out.close()
       ""
     }
     case VarDeclaration(varType, name) => currentMethod.get.locals.get(name).get._2.declare;
     
     case Argument(argType, name) => currentMethod.get.params.get(name).get._2.declare;
    
     // The locals limit is formals plus locals plus one, for slot 0 holding this. For example, 2
     // params and 3 locals give ".limit locals 6". The return expression's value is left on the
     // stack for the return instruction from Hardware.returnsignature.
     case MethodDeclaration(returnType, name, arguments, variables, statements, returnExpression) => {
      ".method public " + currentMethod.get.theFrame.procEntry + "\n" +
      ".limit stack 1000\n"+
      ".limit locals " + (currentMethod.get.theFrame.numberOfFormals + currentMethod.get.theFrame.numberOfLocals + 1) + "\n" +
      ".var 0 is <this> L" + currentClass.get.name + ";\n" +
      (arguments foldLeft ("")) ((s, arg) => { s + generate(arg, currentClass, currentMethod) + "\n" }) +
      (variables foldLeft ("")) ((s, variable) => { s + generate(variable, currentClass, currentMethod) + "\n" }) +
      (statements foldLeft ("")) ((s, stmt) => { s + generate(stmt, currentClass, currentMethod) + "\n" }) +
      generate(returnExpression,currentClass, currentMethod) + "\n" + Hardware.returnsignature(returnType) + "\n" +
      ".end method\n\n\n"
    }
    
    case IntArrayType() => "int[]"
    
    case BooleanType() => "boolean"
    
    case IntType() => "int"
    
    case ClassType(s) => s
    
    case BlockStatement(statements)=> statements.foldLeft("")((s, stmt) => { s + generate(stmt,currentClass, currentMethod) })

    // Booleans are the ints 0 and 1. The condition is compared with 1, so any other value takes
    // the false branch. With gotonr at 4 on entry, the labels are L_IF_FALSE5 and L_IF_END5.
    case IfStatement(expression, ifTrue:Statement, ifFalse:Statement) => {
      gotonr = gotonr + 1
      val gtonr = gotonr
      generate(expression, currentClass, currentMethod) + "bipush 1 ;IF\n" + "if_icmpne L_IF_FALSE" + 
      gtonr +  "\n" + generate(ifTrue,currentClass, currentMethod) + "goto L_IF_END" + gtonr + "\n"+
      "L_IF_FALSE" + gtonr + ":\n" + generate(ifFalse,currentClass, currentMethod)+ "L_IF_END" + gtonr + ":\n"
    }
    
    // The condition is re-evaluated at the loop label on each pass, and the loop exits once it is
    // not 1.
    case WhileStatement(expression, ifTrue) => {
          gotonr = gotonr + 1
          val gtonr = gotonr
          "L_WHILE" + gtonr + ":\n"+
          generate(expression,currentClass, currentMethod) + "bipush 1 ;IF\n" + "if_icmpne L_WHILE_END" + 
          gtonr +  "\n" + generate(ifTrue,currentClass, currentMethod) + "goto L_WHILE" + gtonr + "\n"+
          "L_WHILE_END" + gtonr + ":\n"
    }
    
    // System.out is pushed before the value so that the receiver sits under the int argument. Only
    // println(I) is used.
    case PrintStatement(message) =>
    "getstatic java/lang/System/out Ljava/io/PrintStream;\n" + 
    generate(message,currentClass, currentMethod) + "invokevirtual java/io/PrintStream/println(I)V\n"

    case AssignmentStatement(varName, assignment) => generate(assignment,currentClass, currentMethod) + "\n" +  
    findVariable(varName,currentClass, currentMethod).store + "\n"
    
    // Pushes the array reference, then the second field as the index, then the value, the operand
    // order iastore takes.
    case ArrayAssignmentStatement(varName, arrLength, assignment) => findVariable(varName,currentClass, currentMethod).load + "\n" +
    generate(arrLength,currentClass, currentMethod) + generate(assignment,currentClass, currentMethod) +
    "iastore\n"
      
    // Both operands are always evaluated. Their sum is 2 only when both are 1: 1+1 pushes 1, while
    // 1+0 gives 1, which is not 2, and pushes 0.
    case AndExpression(first, second) => { 
      gotonr = gotonr + 1
      val gtonr = gotonr
      generate(first,currentClass, currentMethod) + 
      generate(second,currentClass, currentMethod) + 
      "iadd\n" + "bipush 2\n" + "if_icmpne L_AND_FALSE" + gtonr + "\n" + "bipush 1\n" + "goto L_AND_END" +
      gtonr + "\n"+ "L_AND_FALSE" + gtonr + ":\n"+ "bipush 0\n"+ "L_AND_END" + gtonr + ":\n"
    }
      
    case AdditionExpression(first, second) => generate(first,currentClass, currentMethod) + 
    generate(second,currentClass, currentMethod) + "iadd\n"
      
    case SubtractionExpression(first, second) => generate(first,currentClass, currentMethod) + 
    generate(second,currentClass, currentMethod) + "isub\n"
      
    case MultiplicationExpression(first, second) => generate(first,currentClass, currentMethod) + 
    generate(second,currentClass, currentMethod)+ "imul\n"
      
    // if_icmpge jumps to push 0 when first is at least second. For 3 < 5 it does not jump and
    // pushes 1.
    case LTExpression(first, second) => {
      gotonr = gotonr + 1
      val gtonr = gotonr
      " ;START LESS THAN\n"+ generate(first,currentClass, currentMethod) + 
      generate(second,currentClass, currentMethod)+ "if_icmpge L_LESSTHAN" + 
      gtonr + "\n"+ "bipush 1\n" + "goto L_LESSTHAN_END" + gtonr + "\n" + "L_LESSTHAN" + 
      gtonr + ":\n"+ "bipush 0\n" + "L_LESSTHAN_END" + gtonr + ":\n" + " ;END LESS THAN\n"
    }
      
    // Picks the instruction by magnitude: 100 uses bipush, 1000 uses sipush and 40000 uses ldc.
    case IntExpression(value) => if(Math.abs(value) < 128) { "bipush " + value + "\n" }
    else { if(Math.abs(value)< 32767) { "sipush " +value + "\n" }
    else { "ldc " + value +"\n" }
    }
      
    case BooleanExpression(value) => if(value == false) { "bipush " + 0  + "\n" } else { "bipush " + 1 + "\n" };
    
    case InstanceExpression(varName) => findVariable(varName,currentClass, currentMethod).load + "\n"
    
    case ThisExpression() => "aload_0 ;this\n"
    
    case NewIntArrayExpression(length) => generate(length,currentClass, currentMethod) +
    "newarray int\n"
      
    // dup keeps one reference on the stack after invokespecial consumes the other for the
    // constructor.
    case NewInstanceExpression(className) => "new " + className + "\n" +
    "dup\n" + "invokespecial " + className + "/<init>()V\n"
    
    // tableswitch from 0 sends 0 to L_NOT_FALSE, which pushes 1, and 1 to L_NOT_TRUE, which pushes
    // 0. Any other value takes the default and pushes 1.
    case NotExpression(value) => {
      gotonr = gotonr + 1
      val gtonr = gotonr
      generate(value,currentClass, currentMethod) +
      "tableswitch 0\n" +
      "   L_NOT_FALSE" + gtonr + "\n" +
      "   L_NOT_TRUE" + gtonr + "\n" +
      " default : L_NOT_FALSE" + gtonr +"\n" +
      "L_NOT_FALSE" + gtonr + ":\n" +
      "bipush 1\n" +
      "goto L_NOT_END" + gtonr + "\n" + 
      "L_NOT_TRUE" + gtonr + ":\n" + 
      "bipush 0\n" + 
      "goto L_NOT_END" + gtonr + "\n" + 
      "L_NOT_END" + gtonr + ":\n"
    }
      
    case ParanthesesExpression(value) => generate(value,currentClass, currentMethod)
    
    case LengthExpression(instanceName) => generate(instanceName,currentClass, currentMethod) + "arraylength\n"

    case ElementExpression(array, element) => {
      generate(array,currentClass, currentMethod) + 
      generate(element,currentClass, currentMethod) + "iaload\n"
    }

    // The receiver's class name comes from its static type in the typechecker, and the signature
    // comes from the method's frame. A type that is not a ClassType, or a missing class or method,
    // throws. The receiver is pushed first, then the arguments from left to right.
    case CallMethodExpression(instance, functionName, arguments) => {
     val name = typechecker.typeMatch(instance, currentClass, currentMethod).get.asInstanceOf[ClassType].name
     val func = symbolTable.classes.get(name).get.methods.get(functionName).get  
     generate(instance,currentClass, currentMethod) + (arguments foldLeft("")) ((s,arg) => { s + generate(arg,currentClass, currentMethod) }) + "invokevirtual " + name + "/" + func.theFrame.procEntry + "\n"
    }
  }

}

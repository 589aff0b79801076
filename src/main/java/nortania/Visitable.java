/*
 * Lets an object hand its contents to an ActionVisitor through accept.
 */
package nortania;

interface Visitable {
  void accept(ActionVisitor v);
}

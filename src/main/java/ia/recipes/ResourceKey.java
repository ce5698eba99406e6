/*
 * Holds a ValueHolder owner and builds its text form from a fixed table of values. toString writes
 * each constant to workValue in turn, keeps the low byte after an unsigned right shift, fills a
 * 16-byte array this way and decodes it with the platform default charset.
 */
package ia.recipes;

class ResourceKey {
   int workValue;
   final ValueHolder owner;

   ResourceKey(ValueHolder owner) {
      this.owner = owner;
   }

   @Override
   public String toString() {
      // The result does not depend on owner or earlier state; workValue ends holding the last
      // constant, and each call on one JVM returns an equal string.
      byte[] bytes = new byte[16];
      this.workValue = 735241436;
      bytes[0] = (byte)(this.workValue >>> 12);
      this.workValue = -1259008241;
      bytes[1] = (byte)(this.workValue >>> 23);
      this.workValue = -668040230;
      bytes[2] = (byte)(this.workValue >>> 13);
      this.workValue = -914516846;
      bytes[3] = (byte)(this.workValue >>> 10);
      this.workValue = -201943625;
      bytes[4] = (byte)(this.workValue >>> 2);
      this.workValue = -1620132964;
      bytes[5] = (byte)(this.workValue >>> 3);
      this.workValue = -1583250352;
      bytes[6] = (byte)(this.workValue >>> 10);
      this.workValue = -139306437;
      bytes[7] = (byte)(this.workValue >>> 15);
      this.workValue = -81779096;
      bytes[8] = (byte)(this.workValue >>> 19);
      this.workValue = 1499498939;
      bytes[9] = (byte)(this.workValue >>> 22);
      this.workValue = 1914728032;
      bytes[10] = (byte)(this.workValue >>> 24);
      this.workValue = 546879488;
      bytes[11] = (byte)(this.workValue >>> 10);
      this.workValue = 166022400;
      bytes[12] = (byte)(this.workValue >>> 8);
      this.workValue = -2070650511;
      bytes[13] = (byte)(this.workValue >>> 8);
      this.workValue = -1135948490;
      bytes[14] = (byte)(this.workValue >>> 5);
      this.workValue = -1850990371;
      bytes[15] = (byte)(this.workValue >>> 1);
      return new String(bytes);
   }

}

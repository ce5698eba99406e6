/*
 * Maps any enum to the constant whose label equals that enum's toString, returning null for null
 * input or no match; an enum printing "PASS" gives PASS.
 */
package ia.recipes;

public enum ResultType2 {

    SUCCESS("SUCCESS"), CONSUME("CONSUME"), PASS("PASS"), FAIL("FAIL");

    final String label;

    ResultType2 (String label){
        this.label = label;
    }


    public static ResultType2 fromEnum(Enum apiResult) {
        if(apiResult == null) return null;

        for (ResultType2 value : ResultType2.values()) {
            if (value.label.equals(apiResult.toString())) {
                return value;
            }
        }
        return null;
    }

}

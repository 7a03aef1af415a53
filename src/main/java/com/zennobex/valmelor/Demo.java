/*
 * Prints the current epoch time in milliseconds, without a newline.
 */
package com.zennobex.valmelor;

public class Demo {
    public static void main(String ...args){
        System.out.print(System.currentTimeMillis());
    }
}

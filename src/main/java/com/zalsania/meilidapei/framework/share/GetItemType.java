/*
 * Converts clothing item types between integer codes and names, in both directions.
 */
package com.zalsania.meilidapei.framework.share;

/**
 * 获得itemType返回 String
 */
public class GetItemType {

    public static String getItemType(int itemType){
        String itemtype = "";
        switch (itemType){
            case 0:
                itemtype = "collocation";
                break;
            case 2:
                itemtype = "coat";
                break;
            case 3:
                itemtype = "pants";
                break;
            case 4:
                itemtype = "shoes";
                break;
            case 5:
                itemtype = "bag";
                break;
            // Code 1 and every unlisted code land here, so converting back gives 1: for example, 7
            // becomes ornament, which maps to 1.
            default:
                itemtype = "ornament";
                break;
        }
        return itemtype;
    }

    /**
     * Unknown strings give 5, the same as "bag". A null argument throws.
     */
    public static int getItemType(String itemType){
        // The start value 5 is what any unmatched name returns; the comparisons are case
        // sensitive, so "Coat" also gives 5.
        int itemtype = 5;
        if(itemType.equals("coat")){
            itemtype = 2;
        }else if (itemType.equals("pants")){
            itemtype = 3;
        }else if (itemType.equals("shoes")){
            itemtype = 4;
        }else if (itemType.equals("bag")){
            itemtype = 5;
        }else if (itemType.equals("collocation")){
            itemtype = 0;
        }else if (itemType.equals("ornament")){
            itemtype = 1;
        }
        return itemtype;
    }
}

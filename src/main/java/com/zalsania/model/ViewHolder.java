/*
 * Holds one PhotoWallImageView reference in a public field.
 */
package com.zalsania.model;

import com.zalsania.view.PhotoWallImageView;

public class ViewHolder {

    public PhotoWallImageView mPhotoWallImageView;

    public ViewHolder() {
    }
}

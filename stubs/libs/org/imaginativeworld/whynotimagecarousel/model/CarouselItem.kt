/*
 * Stand-in for the Why-Not image carousel's CarouselItem (org.imaginativeworld.whynotimagecarousel),
 * which no registry here serves: one slide, the address of its image and its caption.
 */
package org.imaginativeworld.whynotimagecarousel.model

class CarouselItem(val imageUrl: String? = null, val caption: String? = null)

package com.taldario.oggi_in_tv

fun SanremoHomeList.getImage(size:String) = "https://cdn.example/v1/oggi-in-tv/s3/"+image.replace("s3://","")+"/get/$size.jpg"

fun SanremeDataRow.getImage(size:String) = "https://cdn.example/v1/oggi-in-tv/s3/"+image.replace("s3://","")+"/get/$size.jpg"

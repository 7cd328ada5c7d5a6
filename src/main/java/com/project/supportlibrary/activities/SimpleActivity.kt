package com.project.supportlibrary.activities

import androidx.appcompat.app.AppCompatActivity

open class SimpleActivity : AppCompatActivity()

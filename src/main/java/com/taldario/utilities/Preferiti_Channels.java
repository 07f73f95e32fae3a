/*
 * Serializable holder for the nome, logo and number strings, stored as passed to the constructor.
 */
package com.taldario.utilities;

import java.io.Serializable;

public class Preferiti_Channels implements Serializable {

    public String nome;
    public String logo;
    public String number;

    public Preferiti_Channels( String  nome, String  logo, String  number ) {

        this.nome = nome;
        this.logo = logo;
        this.number = number;

    }

}
